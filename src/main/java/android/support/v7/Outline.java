/*
 * Holds one OPML outline's attributes; equality and hash depend only on xmlUrl.
 */
package android.support.v7;

/**
 * Represents an outline element in an OPML definition.
 * 关于opml文件的outline类
 */
public class Outline {
    public String text, xmlUrl, htmlUrl, imageHref;

    @Override
    public String toString() {
        return "Outline{" +
                "text='" + text + '\'' +
                ", xmlUrl='" + xmlUrl + '\'' +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Outline outline = (Outline) o;

        // xmlUrl must be non-null; OpmlParser stores "" when the attribute is missing.
        if (!xmlUrl.equals(outline.xmlUrl)) return false;

        return true;
    }

    @Override
    public int hashCode() {
        return xmlUrl.hashCode();
    }
}
