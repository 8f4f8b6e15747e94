/*
 * Stand-in for the document type of a YAML writer library (not served): a document's text.
 */
package docs;

public class Document {
    public final String text;

    public Document(String text) {
        this.text = text;
    }
}
