/*
 * Loads a 16-bit WAV file from the app's external files directory and turns it into coarse
 * loudness envelopes on a 0.2-second grid. A constructor reads a fixed 44-byte header and the raw
 * PCM bytes, then converts them to float samples. detectEnergyFrames runs a 2048-point real FFT
 * over half-overlapping windows, compares each window's spectral energy with a running mean, and
 * keeps one 0/1 flag per 0.2 s. computeSmoothedEnvelope and computeEnvelope smooth those flags
 * exponentially and trim or pad them to the clip's duration, which getDuration or getAssetDuration
 * measure with MediaPlayer. computeEnvelope also merges slots into summed peaks, and load wraps
 * that result in a map; the FFT setup is rebuilt inside detectEnergyFrames on every call, so each
 * envelope method redoes the whole analysis.
 */
package audio;

import fft.RealFft;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.Log;

import pl.edu.icm.jlargearrays.DoubleLargeArray;
import pl.edu.icm.jlargearrays.LongLargeArray;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.apache.commons.math3.util.FastMath;
import org.jtransforms.utils.CommonUtils;

/**
 * Each instance holds one decoded clip; all fields are final and set once by a constructor, and
 * every analysis method recomputes from samples without caching anything.
 */
public final class ModAssetResolver {
    /**
     * Raw sample bytes that follow the 44-byte header, two little-endian bytes per sample; the
     * length is the file length minus 44.
     */
    public final byte[] pcmData;
    /**
     * Half the data byte count, rounded down, so an odd trailing byte is never converted.
     */
    public final int sampleCount;
    /**
     * The same samples as floats in [-1, 1), filled from pcmData at the end of each constructor.
     */
    public final float[] samples;

    /**
     * Used only by the duration lookups, which need it to resolve the external files directory and
     * to open MediaPlayer.
     */
    public final Context context;

    /**
     * Reads TTS/audio.wav under the app's external files directory; IOException propagates when
     * the file is missing or unreadable, or when it is not 16-bit.
     */
    public ModAssetResolver(Context context) throws IOException {

        File filesDir = context.getExternalFilesDir(null);

        File FileListerDirectory = new File(filesDir, "TTS");

        // Creating a missing TTS directory leaves it empty, so the file open below then throws
        // FileNotFoundException.
        if (!FileListerDirectory.exists()) {
            System.out.println("FileListerDirectory not found, creating new directory...");
            if (FileListerDirectory.mkdirs()) {
                System.out.println("FileListerDirectory created successfully!");
            } else {
                System.out.println("FileListerFailed to create directory...");
            }
        }

        File file = new File(FileListerDirectory, "audio.wav");
        InputStream in = new FileInputStream(file);
        BufferedInputStream bis = new BufferedInputStream(in);
        try {
            // The header is taken as exactly 44 bytes, and bits per sample is the only field
            // checked; channel count and sample rate are not read.
            byte[] h = new byte[44];
            bis.read(h);

            // Bytes 34 and 35 hold bits per sample, little-endian: 0x10 then 0x00 gives 16.
            int bits = (h[34] & 0xff) | ((h[35] & 0xff) << 8);
            if (bits != 16) throw new IOException("Only 16-bit audio is supported");

            // Everything after the header counts as sample data: an 88,244-byte file gives 88,200
            // bytes and 44,100 samples. A file shorter than 44 bytes gives a negative size, and
            // new byte[] throws NegativeArraySizeException.
            int data = (int) file.length() - 44;
            this.sampleCount = data / 2;
            this.pcmData = new byte[data];
            bis.read(pcmData);
        } finally {
            // The finally block closes the streams even when the bit-depth check throws.
            bis.close();
            in.close();
        }

        // toFloatSamples reads pcmData and sampleCount, so it must run after both are assigned; it
        // does not use context, which is still unset here.
        float[] f = toFloatSamples();
        this.samples = f;
        this.context = context;
    }

    /**
     * Decodes the same way as the TTS constructor, but from Assets/<audioLocation>; audioLocation
     * may contain subfolders.
     */
    public ModAssetResolver(Context context, String audioLocation) throws IOException {

        File file = new File(context.getExternalFilesDir(null), "Assets/" + audioLocation);

        // Creating missing parent folders does not create the file, so for a freshly created
        // folder the open below throws FileNotFoundException.
        if (!file.getParentFile().exists()) {
            System.out.println("FileListerDirectory not found, creating new directory...");
            if (file.getParentFile().mkdirs()) {
                System.out.println("FileListerDirectory created successfully!");
            } else {
                System.out.println("FileListerFailed to create directory...");
            }
        }


        InputStream in = new FileInputStream(file);
        BufferedInputStream bis = new BufferedInputStream(in);
        try {
            byte[] h = new byte[44];
            bis.read(h);

            int bits = (h[34] & 0xff) | ((h[35] & 0xff) << 8);
            if (bits != 16) throw new IOException("Only 16-bit audio is supported");

            int data = (int) file.length() - 44;
            this.sampleCount = data / 2;
            this.pcmData = new byte[data];
            bis.read(pcmData);
        } finally {
            bis.close();
            in.close();
        }

        // As in the TTS constructor, the float conversion must come after pcmData and sampleCount
        // are set.
        float[] f = toFloatSamples();
        this.samples = f;
        this.context = context;
    }

    /**
     * Rounds to one decimal by formatting and reparsing: 0.7000000029802322 becomes "0.7" and then
     * 0.7. Locale.US fixes the decimal separator to '.', which Double.parseDouble requires; zero
     * formats as ".0", which also parses to 0.0. DecimalFormat rounds half-even by default.
     */
    public static double roundValue(double value) {
        DecimalFormat decimalFormat = new DecimalFormat("#.0", DecimalFormatSymbols.getInstance(Locale.US));
        String roundedValueText = decimalFormat.format(value);
        return Double.parseDouble(roundedValueText);
    }

    /**
     * Builds the smoothed envelope as computeSmoothedEnvelope does, but sized by the duration of
     * Assets/<audioLocation> rather than the TTS file. It then groups consecutive slots until
     * their sum reaches 0.2 and records each rounded sum. The result has one entry per slot;
     * entries after the last emitted peak stay 0.0, and once slots merge, a peak no longer lines
     * up in time with its slot.
     */
    public final double[] computeEnvelope(String audioLocation) {


        // The flags come from samples, whichever constructor loaded them; audioLocation only sets
        // the duration.
        float[] detectedEnergyFrames = detectEnergyFrames();

        // alpha weights the new flag at 0.4 and the previous value at 0.6: starting from 0.5, a
        // flag of 1 gives 0.5 + 0.4 × 0.5 = 0.7.
        double alpha = 0.4;

        ArrayList<Float> temp = new ArrayList<>();

        float smoothedEnergy = 0.5f;

        // The number of 0.2 s slots, rounded up: 1.05 s gives ceil(5.25) = 6. Each
        // getAssetDuration call prepares a new MediaPlayer.
        int desiredLength = (int) Math.ceil(getAssetDuration(audioLocation) / 0.2);

        for (float frame : detectedEnergyFrames) {
            smoothedEnergy = (float) (smoothedEnergy + alpha * (frame - smoothedEnergy));

            smoothedEnergy = Math.max(0, Math.min(1, smoothedEnergy));

            int decimalPlaces = 1;
            // Rounding feeds back into the next step, so constant input settles instead of
            // decaying. With all zeros the values run 0.5, 0.3, 0.2, 0.1, then stay at 0.1,
            // because 0.06 rounds back up. With all ones they run 0.7, 0.8, 0.9, then stay at 0.9,
            // because 0.94 rounds down.
            smoothedEnergy = (float) Math.round(smoothedEnergy * Math.pow(10, decimalPlaces)) / (float) Math.pow(10, decimalPlaces);

            temp.add(smoothedEnergy);

            // Stops once there is one value per slot; flags past the clip's duration are dropped.
            if (temp.size() >= desiredLength) {
                break;
            }
        }

        // When there are fewer flags than the duration implies, the trailing slots stay 0.
        float[] smoothed = new float[desiredLength];
        Arrays.fill(smoothed, 0);

        for (int i = 0; i < Math.min(temp.size(), desiredLength); i++) {
            smoothed[i] = temp.get(i);
        }

        // Recomputes the slot count through a second MediaPlayer lookup; it equals desiredLength
        // whenever both lookups return the same duration.
        int desiredEnergyPeaksLength = (int) Math.ceil(getAssetDuration(audioLocation) / 0.2);

        double[] energyPeaks = new double[desiredEnergyPeaksLength];
        double currentPeakSum = 0;
        int peakIndex = 0;

        // Trace: the envelope 0.7, 0.4, 0.1, 0.1, 0.0 gives peaks 0.7, 0.4, 0.2, 0.0, 0.0, because
        // the two 0.1 slots merge into one 0.2 peak.
        for (int i = 0; i < smoothed.length; i++) {
            currentPeakSum += smoothed[i];


            // smoothed holds floats, so 0.2f widens to 0.20000000298 and a single 0.2 slot passes
            // on its own; two 0.1f slots together also pass.
            if (currentPeakSum >= 0.2) {
                // roundValue removes the float widening noise: 0.20000000298 becomes 0.2.
                energyPeaks[peakIndex] = roundValue(currentPeakSum);


                currentPeakSum = 0;
                peakIndex++;

                // At most one peak is written per slot, so this stops early only when the second
                // duration lookup gives fewer slots than smoothed has, and it keeps peakIndex
                // inside energyPeaks.
                if (peakIndex >= desiredEnergyPeaksLength) {
                    break;
                }
            }
        }

        return energyPeaks;
    }

    /**
     * Uses the same flags and smoothing as computeEnvelope, but sizes them by getDuration, that is
     * by TTS/audio.wav, and returns them without peak grouping: one value in [0, 1] per 0.2 s
     * slot, and zero where the flags run out.
     */
    public final float[] computeSmoothedEnvelope() {
        float[] detectedEnergyFrames = detectEnergyFrames();

        double alpha = 0.4;

        ArrayList<Float> temp = new ArrayList<>();

        float smoothedEnergy = 0.5f;

        // getDuration may call detectEnergyFrames as its fallback, so a failed duration lookup
        // makes the FFT analysis run twice.
        int desiredLength = (int) Math.ceil(getDuration() / 0.2);

        for (float frame : detectedEnergyFrames) {
            smoothedEnergy = (float) (smoothedEnergy + alpha * (frame - smoothedEnergy));

            smoothedEnergy = Math.max(0, Math.min(1, smoothedEnergy));

            int decimalPlaces = 1;
            smoothedEnergy = (float) Math.round(smoothedEnergy * Math.pow(10, decimalPlaces)) / (float) Math.pow(10, decimalPlaces);

            temp.add(smoothedEnergy);

            if (temp.size() >= desiredLength) {
                break;
            }
        }

        float[] smoothed = new float[desiredLength];
        Arrays.fill(smoothed, 0);

        for (int i = 0; i < Math.min(temp.size(), desiredLength); i++) {
            smoothed[i] = temp.get(i);
        }

        return smoothed;
    }

    /**
     * Decodes signed 16-bit little-endian pairs and divides by 32768: 0x00,0x80 gives -32768 and
     * so -1.0, while 0xFF,0x7F gives 32767 and so about 0.99997. The output never reaches +1.0.
     */
    public final float[] toFloatSamples() {

        float[] out = new float[sampleCount];
        for (int i = 0, bi = 0; i < sampleCount; i++, bi += 2) {
            int low  = pcmData[bi]     & 0xFF;
            int high = pcmData[bi + 1] & 0xFF;
            // The cast to short restores the sign; without it, 0xFFFF would read as 65535 instead
            // of -1.
            out[i] = ((short) (low | (high << 8))) / 32768f;
        }
        return out;
    }

    /**
     * Returns one 0/1 flag per 0.2 s of audio. A flag is 1 when the spectral energy of the window
     * that opens its slot exceeds the running mean energy of all windows so far. Windows are 2048
     * samples wide, start every 1024 samples, and are zero-padded past the end of the signal.
     */
    public final float[] detectEnergyFrames() {
        // Slot timing takes 44100 samples per second as fixed.
        int samplingRate = 44100;
        int frameSize = 1024;
        int hopSize = frameSize;

        float[] audioSignal = samples;
        // One window per 1024-sample hop, rounded up: 44,100 samples give ceil(43.07) = 44
        // windows.
        int numFrames = (int) Math.ceil((double) audioSignal.length / frameSize);
        int FFTlength = 2048;

        // Set up the FFT plan and its tables for FFTlength points
        long n = FFTlength;
        // The setup below fills RealFft's fields directly for FFTlength points and picks one of
        // three plans by length. With n fixed at 2048, a power of two whose double, 4096, is far
        // below 1073741824, only the plain-array plan 1 branch runs.
        RealFft fft = new RealFft();
        if (n < 1L) {
            throw new IllegalArgumentException("n must be greater than 0");
        }
        long twoN = n * 2L;
        // Lengths whose double exceeds 1073741824, that is 2^30, switch to long-indexed
        // JLargeArrays storage.
        boolean useLargeArrays = twoN > 1073741824;
        fft.useLargeArrays = useLargeArrays;
        int nInt = (int) n;
        fft.size = nInt;
        fft.sizeLong = n;
        // RealFft.factors supplies the first four trial divisors for the factorizations below;
        // after those, the divisor grows by 2 from the fourth.
        int[] factors = RealFft.factors;
        if (!useLargeArrays) {
            // (n - 1) & n is zero exactly for powers of two, so this branch takes the other
            // lengths: 12 & 11 = 8, which is nonzero, while 2048 & 2047 = 0.
            if (n <= 0L || (n - 1L & n) != 0L) {
                // When CommonUtils.getReminder returns 211 or more, plan 3 builds chirp tables
                // over a padded power-of-two length. Otherwise plan 2 builds factor and twiddle
                // tables for the length itself.
                if (CommonUtils.getReminder(n, factors) >= 211L) {
                    fft.plan = 3;
                    int doubled = nInt * 2;
                    int padded = doubled - 1;
                    if (padded < 1) {
                        throw new IllegalArgumentException("x must be greater or equal 1");
                    }
                    // Round up to the next power of two
                    if ((doubled - 2 & padded) != 0) {
                        // The shifts copy the top set bit into every lower bit, then +1 carries to
                        // the next power of two: for n = 300, 599 smears to 1023 and padded
                        // becomes 1024. The test above skips this only when 2n − 1 is already a
                        // power of two, which for an odd number means n = 1.
                        int bits = padded | padded >>> 1;
                        bits = bits | bits >>> 2;
                        bits = bits | bits >>> 4;
                        bits = bits | bits >>> 8;
                        padded = (bits | bits >>> 16) + 1;
                    }
                    fft.paddedSize = padded;
                    // The chirp arrays hold padded complex values as interleaved cosine/sine
                    // pairs, hence twice padded doubles.
                    int chirpLength = padded * 2;
                    double[] chirp = new double[chirpLength];
                    fft.chirp = chirp;
                    fft.scaledChirp = new double[chirpLength];
                    // The bit-reversal work array is sized from log2(padded): for 1024, log2 is
                    // 10, 1 << 5 = 32, and adding 2 and then 2 gives 36 entries.
                    int[] bitReversal = new int[(int) FastMath.ceil((1 << (int) (FastMath.log(padded + 0.5) / FastMath.log(2.0)) / 2) + 2) + 2];
                    fft.bitReversal = bitReversal;
                    double[] twiddles = new double[padded];
                    fft.twiddles = twiddles;
                    // twiddleCount is padded / 2 and cosineCount is padded / 4; makect is given
                    // twiddleCount as the start of its cosine entries, so the two calls share the
                    // one twiddle array without overlap.
                    int twiddleCount = chirpLength >> 2;
                    fft.twiddleCount = twiddleCount;
                    CommonUtils.makewt(twiddleCount, bitReversal, twiddles);
                    CommonUtils.makect(fft.cosineCount = padded >> 2, twiddles, twiddleCount, bitReversal);
                    double angleStep = Math.PI / nInt;
                    chirp[0] = 1.0;
                    chirp[1] = 0.0;
                    int phase = 0;
                    // phase accumulates k² mod 2n by adding the odd number 2k − 1 at each step;
                    // one subtraction is enough because phase < 2n and 2k − 1 < 2n. With n = 4 the
                    // phases are 1, 4, then 9 − 8 = 1, so entry k = 3 holds the angle π/4, which
                    // equals π·9/4 reduced.
                    for (int k = 1; k < nInt; k++) {
                        int index = k * 2;
                        phase = index - 1 + phase;
                        if (phase >= doubled) {
                            phase -= doubled;
                        }
                        double angle = phase * angleStep;
                        chirp[index] = FastMath.cos(angle);
                        index++;
                        chirp[index] = FastMath.sin(angle);
                    }
                    int paddedSize = fft.paddedSize;
                    // Each chirp value is scaled by 1/paddedSize, and complex entry k is copied to
                    // paddedSize − k, so the kernel reads the same from both ends of the buffer;
                    // entries from n to paddedSize − n stay 0.0 from allocation.
                    double scale = 1.0 / paddedSize;
                    double first = chirp[0] * scale;
                    double[] scaledChirp = fft.scaledChirp;
                    scaledChirp[0] = first;
                    scaledChirp[1] = chirp[1] * scale;
                    for (int k = 2; k < doubled; k += 2) {
                        scaledChirp[k] = chirp[k] * scale;
                        int next = k + 1;
                        scaledChirp[next] = chirp[next] * scale;
                        int mirror = paddedSize * 2 - k;
                        scaledChirp[mirror] = scaledChirp[k];
                        scaledChirp[mirror + 1] = scaledChirp[next];
                    }
                    int count = fft.twiddleCount;
                    double[] tw = fft.twiddles;
                    // cftbsub then transforms the scaled kernel in place over all paddedSize
                    // complex points, using the bit-reversal and twiddle tables built above.
                    CommonUtils.cftbsub(paddedSize * 2, fft.scaledChirp, 0, fft.bitReversal, count, tw);
                } else {
                    // Plan 2 keeps a complex table of 4n + 15 doubles and a real table of 2n + 15.
                    // Their twiddles start at 2n and at n respectively. From 4n and from 2n, each
                    // stores the length, then the factor count, then the factors.
                    fft.plan = 2;
                    int factorOffset = nInt * 4;
                    fft.complexTable = new double[factorOffset + 15];
                    int twiddleOffset = nInt * 2;
                    fft.realTable = new double[twiddleOffset + 15];
                    // A length of 1 needs no factors or twiddles, so both tables stay zero.
                    if (nInt != 1) {
                        int remaining = nInt;
                        int factorIndex = 0;
                        int factor = 0;
                        int factorCount = 0;
                        // Trial division: each divisor is retried while it divides remaining, each
                        // hit is stored after the earlier factors, and the loop ends when the
                        // quotient reaches 1.
                        complexFactors: while (true) {
                            int nextIndex = factorIndex + 1;
                            if (nextIndex <= 4) {
                                factor = factors[factorIndex];
                            } else {
                                factor += 2;
                            }
                            while (true) {
                                int quotient = remaining / factor;
                                if (remaining - factor * quotient != 0) {
                                    factorIndex = nextIndex;
                                    break;
                                }
                                int newCount = factorCount + 1;
                                // factorCount is raised by 2 only to address slot offset + 2 + old
                                // count; it is set back to newCount before the next division.
                                factorCount += 2;
                                double[] table = fft.complexTable;
                                table[factorCount + factorOffset] = factor;
                                // A 2 found after other factors moves to the front: the loop
                                // shifts every stored factor up one slot, so [a, b, 2] becomes [2,
                                // a, b].
                                if (factor == 2 && newCount != 1) {
                                    for (int k = 2; k <= newCount; k++) {
                                        int shift = newCount - k + 2 + factorOffset;
                                        table[shift + 1] = table[shift];
                                    }
                                    table[factorOffset + 2] = 2.0;
                                }
                                if (quotient == 1) {
                                    // Once the factorization is complete, n and the factor count
                                    // fill the first two slots and twiddles are computed for every
                                    // stage, using 2π / n as the base angle.
                                    double length = table[factorOffset] = nInt;
                                    table[factorOffset + 1] = newCount;
                                    double angleStep = 6.283185307179586 / length;
                                    int stage = 1;
                                    int product = 1;
                                    int tableIndex = 1;
                                    // For each stage, step grows by the product of the earlier
                                    // factors, and span = n / (product × factor). Each of the
                                    // factor − 1 groups writes the pair (1, 0) at its current
                                    // position, followed by span cosine/sine pairs. For factors
                                    // above 5, the group's leading pair is overwritten with its
                                    // last pair.
                                    while (stage <= newCount) {
                                        stage++;
                                        int stageFactor = (int) table[stage + factorOffset];
                                        int nextProduct = product * stageFactor;
                                        int span = nInt / nextProduct;
                                        int limit = span + span + 2;
                                        int repeats = stageFactor - 1;
                                        int step = 0;
                                        for (int j = 1; j <= repeats; j++) {
                                            table[tableIndex - 1 + twiddleOffset] = 1.0;
                                            int start = tableIndex + twiddleOffset;
                                            table[start] = 0.0;
                                            step += product;
                                            double baseAngle = step * angleStep;
                                            double multiple = 0.0;
                                            for (int m = 4; m <= limit; m += 2) {
                                                tableIndex += 2;
                                                multiple += 1.0;
                                                double angle = multiple * baseAngle;
                                                int position = tableIndex + twiddleOffset;
                                                table[position - 1] = FastMath.cos(angle);
                                                table[position] = FastMath.sin(angle);
                                            }
                                            if (stageFactor > 5) {
                                                int position = tableIndex + twiddleOffset;
                                                table[start - 1] = table[position - 1];
                                                table[start] = table[position];
                                            }
                                        }
                                        product = nextProduct;
                                    }
                                    break complexFactors;
                                }
                                remaining = quotient;
                                factorCount = newCount;
                            }
                        }
                    }
                    int size = fft.size;
                    if (size != 1) {
                        int offset = size * 2;
                        int remaining = size;
                        int factor = 0;
                        int factorIndex = 0;
                        int factorCount = 0;
                        realFactors: while (true) {
                            int nextIndex = factorIndex + 1;
                            if (nextIndex <= 4) {
                                factor = factors[factorIndex];
                            } else {
                                factor += 2;
                            }
                            while (true) {
                                int quotient = remaining / factor;
                                if (remaining - factor * quotient != 0) {
                                    factorIndex = nextIndex;
                                    break;
                                }
                                int newCount = factorCount + 1;
                                double[] table = fft.realTable;
                                table[factorCount + 2 + offset] = factor;
                                if (factor == 2 && newCount != 1) {
                                    for (int k = 2; k <= newCount; k++) {
                                        int shift = newCount - k + 2 + offset;
                                        table[shift + 1] = table[shift];
                                    }
                                    table[offset + 2] = 2.0;
                                }
                                if (quotient == 1) {
                                    double length = table[offset] = size;
                                    table[offset + 1] = newCount;
                                    double angleStep = 6.283185307179586 / length;
                                    // A single factor needs no real twiddles, so the table ends
                                    // after the factor list.
                                    if (factorCount == 0) {
                                        break realFactors;
                                    }
                                    int stage = 1;
                                    int product = 1;
                                    int tableIndex = 0;
                                    // Stages run over all factors but the last, since factorCount
                                    // is still one less than newCount here. Each of the factor − 1
                                    // groups writes (span − 1) / 2 cosine/sine pairs, rounded
                                    // down, and then advances tableIndex by span.
                                    while (stage <= factorCount) {
                                        stage++;
                                        int stageFactor = (int) table[stage + offset];
                                        int nextProduct = product * stageFactor;
                                        int span = size / nextProduct;
                                        int repeats = stageFactor - 1;
                                        int step = 0;
                                        for (int j = 1; j <= repeats; j++) {
                                            step += product;
                                            double baseAngle = step * angleStep;
                                            int position = tableIndex;
                                            double multiple = 0.0;
                                            for (int m = 3; m <= span; m += 2) {
                                                position += 2;
                                                multiple += 1.0;
                                                double angle = multiple * baseAngle;
                                                int slot = position + size;
                                                table[slot - 2] = FastMath.cos(angle);
                                                table[slot - 1] = FastMath.sin(angle);
                                            }
                                            tableIndex += span;
                                        }
                                        product = nextProduct;
                                    }
                                    break realFactors;
                                }
                                factorCount = newCount;
                                remaining = quotient;
                            }
                        }
                    }
                }
            } else {
                // For powers of two, plan 1 needs only the bit-reversal work array and an n-double
                // twiddle array. For 2048 that means 36 work entries (log2 is 11, 1 << 5 = 32,
                // plus 2, plus 2), a twiddleCount of 1024 and a cosineCount of 512, with the
                // cosines written from offset 1024.
                fft.plan = 1;
                int[] bitReversal = new int[(int) FastMath.ceil((1 << (int) (FastMath.log(n + 0.5) / FastMath.log(2.0)) / 2) + 2) + 2];
                fft.bitReversal = bitReversal;
                double[] twiddles = new double[nInt];
                fft.twiddles = twiddles;
                int twiddleCount = nInt * 2 >> 2;
                fft.twiddleCount = twiddleCount;
                CommonUtils.makewt(twiddleCount, bitReversal, twiddles);
                CommonUtils.makect(fft.cosineCount = nInt >> 2, twiddles, twiddleCount, bitReversal);
            }
        } else if (n <= 0L || (n & n - 1L) != 0L) {
            if (CommonUtils.getReminder(n, factors) >= 211L) {
                fft.plan = 3;
                long padded = twoN - 1L;
                if (padded < 1L) {
                    throw new IllegalArgumentException("x must be greater or equal 1");
                }
                // Round up to the next power of two
                if ((padded & twoN - 2L) != 0L) {
                    long bits = padded | padded >>> 1;
                    bits = bits | bits >>> 2;
                    bits = bits | bits >>> 4;
                    bits = bits | bits >>> 8;
                    bits = bits | bits >>> 16;
                    // A 64-bit value needs the extra 32-bit shift to spread the top bit across the
                    // whole long.
                    padded = (bits | bits >>> 32) + 1L;
                }
                fft.paddedSizeLong = padded;
                long chirpLength;
                DoubleLargeArray chirp = new DoubleLargeArray(chirpLength = padded * 2L, true);
                fft.chirpLarge = chirp;
                fft.scaledChirpLarge = new DoubleLargeArray(chirpLength, true);
                LongLargeArray bitReversal = new LongLargeArray((long) FastMath.ceil((1L << (int) ((long) (FastMath.log(padded + 0.5) / FastMath.log(2.0)) / 2L)) + 2L)
                        + 2L, true);
                fft.bitReversalLarge = bitReversal;
                DoubleLargeArray twiddles = new DoubleLargeArray(padded, true);
                fft.twiddlesLarge = twiddles;
                long twiddleCount = chirpLength >> 2;
                fft.twiddleCountLarge = twiddleCount;
                CommonUtils.makewt(twiddleCount, bitReversal, twiddles);
                CommonUtils.makect(fft.cosineCountLarge = padded >> 2, twiddles, twiddleCount, bitReversal);
                double angleStep = Math.PI / n;
                chirp.set(0L, 1.0);
                chirp.set(1L, 0.0);
                long phase = 0L;
                for (int k = 1; k < n; k++) {
                    int index = k * 2;
                    phase += (long) (index - 1);
                    if (phase >= twoN) {
                        phase -= twoN;
                    }
                    double angle = phase * angleStep;
                    chirp.set(index, FastMath.cos(angle));
                    index++;
                    chirp.set(index, FastMath.sin(angle));
                }
                long paddedSize = fft.paddedSizeLong;
                double scale = 1.0 / paddedSize;
                double first = chirp.get(0L) * scale;
                DoubleLargeArray scaledChirp = fft.scaledChirpLarge;
                scaledChirp.set(0L, first);
                scaledChirp.set(1L, chirp.get(1L) * scale);
                int position = 2;
                while (true) {
                    long current = position;
                    if (current >= twoN) {
                        break;
                    }
                    scaledChirp.set(current, chirp.get(current) * scale);
                    long next = position + 1;
                    scaledChirp.set(next, chirp.get(next) * scale);
                    long mirror = paddedSize * 2L - current;
                    scaledChirp.set(mirror, scaledChirp.get(current));
                    scaledChirp.set(mirror + 1L, scaledChirp.get(next));
                    position += 2;
                }
                long count = fft.twiddleCountLarge;
                DoubleLargeArray tw = fft.twiddlesLarge;
                CommonUtils.cftbsub(paddedSize * 2L, fft.scaledChirpLarge, 0, fft.bitReversalLarge, count, tw);
            } else {
                fft.plan = 2;
                long factorOffset;
                fft.complexTableLarge = new DoubleLargeArray((factorOffset = n * 4L) + 15L, true);
                // 15 + twoN is the same 2n + 15 size as above, and twoN is also the complex
                // twiddle offset.
                fft.realTableLarge = new DoubleLargeArray(15L + twoN, true);
                if (n != 1L) {
                    long remaining = n;
                    long factorIndex = 0L;
                    long factor = 0L;
                    long factorCount = 0L;
                    complexFactors: while (true) {
                        long nextIndex = factorIndex + 1L;
                        if (nextIndex <= 4L) {
                            factor = factors[(int) factorIndex];
                        } else {
                            factor += 2L;
                        }
                        while (true) {
                            long quotient = remaining / factor;
                            if (remaining - factor * quotient != 0L) {
                                factorIndex = nextIndex;
                                break;
                            }
                            long newCount = factorCount + 1L;
                            DoubleLargeArray table = fft.complexTableLarge;
                            table.setDouble(factorCount + 2L + factorOffset, factor);
                            if (factor == 2L && newCount != 1L) {
                                for (long k = 2L; k <= newCount; k += 1L) {
                                    long shift = newCount - k + 2L + factorOffset;
                                    table.set(shift + 1L, table.get(shift));
                                }
                                table.set(factorOffset + 2L, 2.0);
                            }
                            if (quotient == 1L) {
                                double length = n;
                                table.setDouble(factorOffset, length);
                                table.setDouble(factorOffset + 1L, newCount);
                                double angleStep = 6.283185307179586 / length;
                                long stage = 1L;
                                long product = 1L;
                                long tableIndex = 1L;
                                while (stage <= newCount) {
                                    stage += 1L;
                                    long stageFactor = (long) table.getDouble(stage + factorOffset);
                                    long nextProduct = product * stageFactor;
                                    long span = n / nextProduct;
                                    long limit = span + span + 2L;
                                    long repeats = stageFactor - 1L;
                                    long step = 0L;
                                    for (long j = 1L; j <= repeats; j += 1L) {
                                        table.set(tableIndex - 1L + twoN, 1.0);
                                        long start = tableIndex + twoN;
                                        table.set(start, 0.0);
                                        step += product;
                                        double baseAngle = step * angleStep;
                                        double multiple = 0.0;
                                        for (long m = 4L; m <= limit; m += 2L) {
                                            tableIndex += 2L;
                                            multiple += 1.0;
                                            double angle = multiple * baseAngle;
                                            long slot = tableIndex + twoN;
                                            table.set(slot - 1L, FastMath.cos(angle));
                                            table.set(slot, FastMath.sin(angle));
                                        }
                                        if (stageFactor > 5L) {
                                            long slot = tableIndex + twoN;
                                            table.set(start - 1L, table.get(slot - 1L));
                                            table.set(start, table.get(slot));
                                        }
                                    }
                                    product = nextProduct;
                                }
                                break complexFactors;
                            }
                            factorCount = newCount;
                            remaining = quotient;
                        }
                    }
                }
                long size = fft.sizeLong;
                if (size != 1L) {
                    long offset = size * 2L;
                    long remaining = size;
                    long factorIndex = 0L;
                    long factor = 0L;
                    long factorCount = 0L;
                    realFactors: while (true) {
                        long nextIndex = factorIndex + 1L;
                        if (nextIndex <= 4L) {
                            factor = factors[(int) factorIndex];
                        } else {
                            factor += 2L;
                        }
                        while (true) {
                            long quotient = remaining / factor;
                            if (remaining - factor * quotient != 0L) {
                                factorIndex = nextIndex;
                                break;
                            }
                            long newCount = factorCount + 1L;
                            DoubleLargeArray table = fft.realTableLarge;
                            table.setDouble(factorCount + 2L + offset, factor);
                            if (factor == 2L && newCount != 1L) {
                                for (long k = 2L; k <= newCount; k += 1L) {
                                    long shift = newCount - k + 2L + offset;
                                    table.set(shift + 1L, table.get(shift));
                                }
                                table.set(offset + 2L, 2.0);
                            }
                            if (quotient == 1L) {
                                double length = size;
                                table.setDouble(offset, length);
                                table.setDouble(offset + 1L, newCount);
                                double angleStep = 6.283185307179586 / length;
                                if (factorCount == 0L) {
                                    break realFactors;
                                }
                                long stage = 1L;
                                long product = 1L;
                                long tableIndex = 0L;
                                while (stage <= factorCount) {
                                    stage += 1L;
                                    long stageFactor = (long) table.getDouble(stage + offset);
                                    long nextProduct = product * stageFactor;
                                    long span = size / nextProduct;
                                    long repeats = stageFactor - 1L;
                                    long step = 0L;
                                    for (long j = 1L; j <= repeats; j += 1L) {
                                        step += product;
                                        double baseAngle = step * angleStep;
                                        long position = tableIndex;
                                        double multiple = 0.0;
                                        for (long m = 3L; m <= span; m += 2L) {
                                            position += 2L;
                                            multiple += 1.0;
                                            double angle = multiple * baseAngle;
                                            long slot = position + size;
                                            table.set(slot - 2L, FastMath.cos(angle));
                                            table.set(slot - 1L, FastMath.sin(angle));
                                        }
                                        tableIndex += span;
                                    }
                                    product = nextProduct;
                                }
                                break realFactors;
                            }
                            factorCount = newCount;
                            remaining = quotient;
                        }
                    }
                }
            }
        } else {
            // Same as the plain-array plan 1, with long-indexed arrays.
            fft.plan = 1;
            LongLargeArray bitReversal = new LongLargeArray((long) FastMath.ceil((1L << (int) ((long) (FastMath.log(n + 0.5) / FastMath.log(2.0)) / 2L)) + 2L) + 2L,
                    true);
            fft.bitReversalLarge = bitReversal;
            DoubleLargeArray twiddles = new DoubleLargeArray(n, true);
            fft.twiddlesLarge = twiddles;
            long twiddleCount = twoN >> 2;
            fft.twiddleCountLarge = twiddleCount;
            CommonUtils.makewt(twiddleCount, bitReversal, twiddles);
            CommonUtils.makect(fft.cosineCountLarge = n >> 2, twiddles, twiddleCount, bitReversal);
        }


        // audioFrame holds one 2048-sample window and is transformed in place; magnitudeSpectrum
        // keeps the first 1024 bins.
        double[] audioFrame = new double[FFTlength];
        double[] magnitudeSpectrum = new double[frameSize];
        List<Float> energyFrames = new ArrayList<>();
        // Starting at 0.2 makes the first window open a slot.
        double timeSinceLastDetection = 0.2;
        double averageEnergy = 0.0;
        // averageEnergy starts at 1.5 times the first window's energy and then becomes a running
        // mean, so this factor affects only that first value.
        double beatThresholdFactor = 1.5; // Adjust this value based on your needs

        for (int frame = 0; frame < numFrames; frame++) {
            int frameStart = frame * hopSize;
            // Consecutive windows overlap by 1024 samples; the last windows are cut at the end of
            // the signal.
            int frameEnd = Math.min(frameStart + FFTlength, audioSignal.length);

            // The array is reused, so without this clear a short final window would keep samples
            // from the previous window.
            Arrays.fill(audioFrame, 0);
            for (int i = frameStart; i < frameEnd; i++) {
                audioFrame[i - frameStart] = audioSignal[i];
            }

            // realForward replaces the time samples with the spectrum, which the loop below reads
            // as interleaved real and imaginary pairs.
            fft.realForward(0, audioFrame);

            for (int i = 0; i < frameSize; i++) {
                double real = audioFrame[2 * i];
                double imag = audioFrame[2 * i + 1];
                magnitudeSpectrum[i] = Math.sqrt(real * real + imag * imag);
            }

            // Calculate energy in the magnitude spectrum
            double energy = 0.0;
            // energy is the mean squared magnitude over the 1024 bins, so it is never negative.
            for (double magnitude : magnitudeSpectrum) {
                energy += magnitude * magnitude;
            }
            energy /= frameSize;

            // Initialize averageEnergy for the first frame
            if (frame == 0) {
                // Since energy ≥ 0, energy > 1.5 × energy is false for the first window, so the
                // first flag is always 0.
                averageEnergy = beatThresholdFactor * energy;
            } else {
                // A running mean over frame + 1 windows, with the first window counted at 1.5
                // times its energy: energies 2 then 1 give 3, then (3 × 1 + 1) / 2 = 2, and 1 > 2
                // is false.
                averageEnergy = (averageEnergy * frame + energy) / (frame + 1);
            }

            // One flag per 0.2 s slot, from the frame where the slot starts: each hop is
            // 1024/44100 ≈ 0.0232 s, and the time over a slot carries into the next, so the
            // envelopes' 0.2 s slots span the whole clip.
            if (timeSinceLastDetection >= 0.2) {
                // Windows between slot starts still update averageEnergy but produce no flag.
                float isBeat = energy > averageEnergy ? 1 : 0;

                energyFrames.add(isBeat);

                // Start the peak detection timer of the next 0.2 s slot
                timeSinceLastDetection -= 0.2;
            }
            // Each hop adds 1024 / 44100 ≈ 0.02322 s, so starting from 0.2 the flags come from
            // windows 0, 9, 18 and 26, with the gaps shrinking as the leftover time builds up.
            timeSinceLastDetection += (double) hopSize / samplingRate;
        }

        // Unboxes the flags into a plain array whose length is the number of slots opened.
        float[] result = new float[energyFrames.size()];
        for (int i = 0; i < energyFrames.size(); i++) {
            result[i] = energyFrames.get(i);
        }

        return result;
    }

    /**
     * Measures TTS/audio.wav with MediaPlayer, whichever file the constructor read, and returns
     * seconds: 1,500 ms gives 1.5. If setDataSource or prepare throws IOException, it falls back
     * to 0.2 s per flag, which reruns the whole FFT analysis.
     */
    public final double getDuration() {
        File filesDir = context.getExternalFilesDir(null);

        File FileListerDirectory = new File(filesDir, "TTS");

        File file = new File(FileListerDirectory, "audio.wav");

        MediaPlayer mediaPlayer = new MediaPlayer();

        try {
            mediaPlayer.setDataSource(context, Uri.fromFile(file));
            mediaPlayer.prepare();
            int durationInMillis = mediaPlayer.getDuration();
            return (double) durationInMillis / 1000.0;
        } catch (IOException e) {
            Log.d("Wav decode", "Error while getting WAV duration: " + e.getMessage());
            return detectEnergyFrames().length * 0.2;
        } finally {

            // The finally block releases the player on both the normal return and the fallback
            // path.
            mediaPlayer.release();
        }
    }

    /**
     * The same duration lookup and IOException fallback as getDuration, but for
     * Assets/<audioLocation>.
     */
    public final double getAssetDuration(String audioLocation) {
        File filesDir = context.getExternalFilesDir(null);

        File file = new File(filesDir, "Assets/" + audioLocation);

        MediaPlayer mediaPlayer = new MediaPlayer();

        try {
            mediaPlayer.setDataSource(context, Uri.fromFile(file));
            mediaPlayer.prepare();
            int durationInMillis = mediaPlayer.getDuration();
            return (double) durationInMillis / 1000.0;
        } catch (IOException e) {
            Log.d("Wav decode", "Error while getting WAV duration: " + e.getMessage());
            return detectEnergyFrames().length * 0.2;
        } finally {

            mediaPlayer.release();
        }
    }

    /**
     * The lip-sync envelope of the mod sound "Assets/" + audioLocation (computeEnvelope), keyed by
     * its name, for ConfigStore.findText.
     */
    public final HashMap<String, double[]> load(String audioLocation) {
        // Each call builds a new single-entry map and recomputes the envelope; the key is
        // audioLocation exactly as passed.
        HashMap<String, double[]> envelopes = new HashMap<>();
        envelopes.put(audioLocation, computeEnvelope(audioLocation));
        return envelopes;
    }
}
