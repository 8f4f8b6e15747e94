// Stand-in for the Live2D core's model-file reader (BReader), which is not served. It hands out, in stream
// order, the values that the stand-in model loader (model.Live2DModel) has already decoded from the plain
// model file, so the deformers' own readState code reads them as it would read the binary stream.
package app.io;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class DataReader {
    public int version;
    final List<Object> values;
    int next;

    public DataReader(int version, Object... values) {
        this.version = version;
        this.values = new ArrayList<>(Arrays.asList(values));
    }

    public Object readObject() throws Exception {
        if (next >= values.size()) {
            throw new java.io.EOFException("no more values in the model data");
        }
        return values.get(next++);
    }

    public int readInt() throws Exception {
        return (Integer) readObject();
    }

    public float[] readFloatArray() throws Exception {
        return (float[]) readObject();
    }
}
