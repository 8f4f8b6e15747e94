/*
 * Writes a long or object field identified by a descriptor and returns a writer, so calls can be
 * chained.
 */
package app.serial;

import java.io.IOException;

public interface FieldWriter {
    public FieldWriter writeLong(FieldDescriptor fieldDescriptor, long value) throws IOException;
    public FieldWriter writeObject(FieldDescriptor fieldDescriptor, Object value) throws IOException;
}
