/*
 * Walks an OPML document with an XmlPullParser and collects one Outline per distinct xmlUrl, taken
 * from outline elements with a non-empty type attribute. parse drives the event loop, addOutline
 * reads the attributes at the current start tag, and readAttribute checks the parser position
 * before each read.
 */
package android.support.v7;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Read out the opml file.
 * 分析opml文件的内容
 */
public class OpmlParser {

    private XmlPullParser parser;

    public OpmlParser(XmlPullParser parser) {
        this.parser = parser;
    }

    /**
     * 分析opml文件内容，将内容放到ArrayList中
     * @return ArrayList中放置opml文件的内容
     * @throws IOException
     * @throws XmlPullParserException
     */
    public ArrayList parse() throws IOException, XmlPullParserException {
        ArrayList outlines = new ArrayList();
        int event;
        // The loop ends at END_DOCUMENT.
        event = parser.next();
        while (event != XmlPullParser.END_DOCUMENT) {
            if (parser.getEventType() == XmlPullParser.START_TAG) {
                if ("outline".equals(parser.getName())) {
                    addOutline(outlines);
                }
            }
            event = parser.next();
        }

        return outlines;
    }

    /**
     * 为outlines添加在opml文件中读出的内容
     * @param outlines 需要添加内容的ArrayList
     * @throws IOException
     * @throws XmlPullParserException
     */
    private void addOutline(ArrayList outlines) throws IOException, XmlPullParserException {
        String type = readAttribute("outline", "type", parser);
        // A missing type attribute reads as "", so such outlines are skipped.
        if (!"".equals(type)) {

            Outline outline = new Outline();
            outline.text = readAttribute("outline", "text", parser);
            outline.xmlUrl = readAttribute("outline", "xmlUrl", parser);
            outline.imageHref = readAttribute("outline", "imageHref", parser);
            outline.htmlUrl = readAttribute("outline", "htmlUrl", parser);

            // Outline equality uses only xmlUrl, so a later entry with the same feed URL is
            // dropped and the first one is kept.
            if (!outlines.contains(outline)) {
                outlines.add(outline);
            }
        }
    }

    /**
     * 读出在opml文件中的一个属性的内容
     * @param tag 指定需要读取的tag
     * @param attribute 指定需要读取的attribute
     * @param parser 需要读取的parser
     * @return 对应attribute的值
     * @throws IOException
     * @throws XmlPullParserException
     */
    private String readAttribute(String tag, String attribute, XmlPullParser parser)
            throws IOException, XmlPullParserException {
        // Throws XmlPullParserException unless the current event is a start tag with this name;
        // the null namespace turns off the namespace check.
        parser.require(XmlPullParser.START_TAG, XmlConstants.namespace, tag);

        String value = parser.getAttributeValue(null, attribute);
        if (value == null) {
            value = "";
        }

        return value;
    }

}
