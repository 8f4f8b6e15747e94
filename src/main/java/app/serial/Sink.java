/*
 * A target that writes one object with an option and may throw IOException.
 */
package app.serial;

import java.io.IOException;

public interface Sink {
    void write(Object obj, Object option) throws IOException;
}
