/*
 * Namespace for OpmlParser's require calls; null skips the namespace check.
 */
package android.support.v7;

public class XmlConstants {
    static final String namespace = null;
}
