package fft;

import org.jtransforms.fft.DoubleFFT_1D;

import pl.edu.icm.jlargearrays.DoubleLargeArray;
import pl.edu.icm.jlargearrays.LongLargeArray;

/**
 * Stand-in for the private plan state of JTransforms' org.jtransforms.fft.DoubleFFT_1D, which
 * audio.ModAssetResolver fills with its inlined copy of the DoubleFFT_1D(long) constructor. The
 * transform itself is done by the real DoubleFFT_1D of the same size.
 */
public final class RealFft {
    /** The trial factors of the mixed-radix plan. */
    public static final int[] factors = {4, 2, 3, 5};

    public boolean useLargeArrays;
    public int size;
    public long sizeLong;
    /** 1 split-radix, 2 mixed-radix, 3 Bluestein. */
    public int plan;
    public int paddedSize;
    public long paddedSizeLong;
    public double[] chirp;
    public DoubleLargeArray chirpLarge;
    public double[] scaledChirp;
    public DoubleLargeArray scaledChirpLarge;
    public int[] bitReversal;
    public LongLargeArray bitReversalLarge;
    public double[] twiddles;
    public DoubleLargeArray twiddlesLarge;
    public int twiddleCount;
    public long twiddleCountLarge;
    public int cosineCount;
    public long cosineCountLarge;
    public double[] complexTable;
    public DoubleLargeArray complexTableLarge;
    public double[] realTable;
    public DoubleLargeArray realTableLarge;

    private DoubleFFT_1D transform;

    /** Forward real FFT of data[offset .. offset + size), in place, in JTransforms' packed layout. */
    public void realForward(int offset, double[] data) {
        if (transform == null) {
            // The plan fields above are never read; the library builds its own plan.
            transform = new DoubleFFT_1D(sizeLong);
        }
        transform.realForward(data, offset);
    }
}
