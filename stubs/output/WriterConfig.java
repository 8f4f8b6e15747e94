/*
 * Stand-in for a YAML writer library's dump settings: indent, line width, line break, scalar style.
 */
package output;

public final class WriterConfig {
    public int indent = 2;
    public int width = 80;
    public String lineBreak = "\n";
    public Object style;
}
