/*
 * Parses a nested OPML document and checks what OpmlParser returns. Only outlines that carry a
 * type come back, including ones nested inside an untyped group. A second outline with an xmlUrl
 * already seen is dropped, and attributes that are missing come back as empty strings rather than
 * null.
 */
package android.support.v7;

import static org.junit.Assert.assertEquals;

import android.util.Xml;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.xmlpull.v1.XmlPullParser;

import java.io.StringReader;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class OpmlParserTest {

    @Test
    public void readsTypedOutlinesAtAnyDepthOncePerFeedUrl() throws Exception {
        XmlPullParser xpp = Xml.newPullParser();
        xpp.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
        xpp.setInput(new StringReader("<opml><body><outline text=\"Group\">"
                + "<outline type=\"rss\" text=\"A\" xmlUrl=\"u1\" htmlUrl=\"h1\" imageHref=\"i1\"/>"
                + "<outline type=\"rss\" text=\"A again\" xmlUrl=\"u1\"/></outline>"
                + "<outline type=\"rss\" xmlUrl=\"u2\"/><outline text=\"untyped\" xmlUrl=\"u3\"/></body></opml>"));
        // Moves the parser onto the opml start tag before OpmlParser takes it over.
        xpp.nextTag();
        ArrayList<Outline> outlines = new OpmlParser(xpp).parse();

        assertEquals(2, outlines.size());
        Outline a = outlines.get(0);
        assertEquals("A|u1|h1|i1", a.text + "|" + a.xmlUrl + "|" + a.htmlUrl + "|" + a.imageHref);
        Outline b = outlines.get(1);
        assertEquals("|u2||", b.text + "|" + b.xmlUrl + "|" + b.htmlUrl + "|" + b.imageHref);
    }
}
