/*
 * Stand-in for a YAML writer library's emitter: writes documents to its writer, each line indented
 * and each document ended with the line break; finish ends the stream.
 */
package output;

import java.io.IOException;
import java.io.Writer;

import docs.Document;

public final class DocumentWriter {
    public final Writer out;
    public final int indent;
    public final int width;
    public final String lineBreak;
    public final Object style;

    public DocumentWriter(Writer out, int indent, int width, String lineBreak, Object style) {
        this.out = out;
        this.indent = indent;
        this.width = width;
        this.lineBreak = lineBreak;
        this.style = style;
    }

    public void write(Document document) throws IOException {
        out.write("---");
        out.write(lineBreak);
        for (String line : document.text.split("\n", -1)) {
            out.write(line);
            out.write(lineBreak);
        }
    }

    public void finish() throws IOException {
        out.write("...");
        out.write(lineBreak);
    }
}
