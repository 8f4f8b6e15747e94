package math;

/**
 * A 4x4 matrix in column-major order, as GL takes it. The transforms used here only scale and move in x and
 * y, so transformX/Y read the diagonal and the translation column.
 */
public class Matrix4x4 {
    /**
     * Starts as the identity. Index = column*4 + row, so 12 and 13 hold the x and y move.
     */
    public final float[] values = {
            1, 0, 0, 0,
            0, 1, 0, 0,
            0, 0, 1, 0,
            0, 0, 0, 1
    };

    /** dst = a · b (column-major); dst may be a or b. */
    public static void multiply(float[] a, float[] b, float[] dst) {
        // A temporary array lets dst be the same array as a or b.
        float[] c = new float[16];
        for (int i = 0; i < 4; i++) {
            for (int j = 0; j < 4; j++) {
                float sum = 0;
                for (int k = 0; k < 4; k++) {
                    // Multiplies row i of a by column j of b.
                    sum += a[i + k * 4] * b[k + j * 4];
                }
                c[i + j * 4] = sum;
            }
        }
        System.arraycopy(c, 0, dst, 0, 16);
    }

    public final void setMatrix(float[] matrix) {
        System.arraycopy(matrix, 0, values, 0, 16);
    }

    public final float transformX(float x) {
        return values[0] * x + values[12];
    }

    public final float transformY(float y) {
        return values[5] * y + values[13];
    }

    public final float invertTransformX(float x) {
        // Undoes transformX, so values[0] must not be 0. With scale 2 and move 1, x = 5 gives 2.
        return (x - values[12]) / values[0];
    }

    public final float invertTransformY(float y) {
        return (y - values[13]) / values[5];
    }
}
