package util;

/**
 * Small shared helpers: the step of the hex-key loop, string joining and linear interpolation.
 */
public final class HexFormatter {
    /** Appends String.format(format, args) to sb and returns the loop index after the consumed bytes. */
    public static int appendFormatted(String format, Object[] args, StringBuilder sb, int i, int count) {
        // Example: i = 4 and count = 2 returns 6.
        sb.append(String.format(format, args));
        return i + count;
    }

    /**
     * Same result as appendFormatted.
     */
    public static int appendHex(String format, Object[] args, StringBuilder sb, int i, int count) {
        return appendFormatted(format, args, sb, i, count);
    }

    public static int appendFormat(String format, Object[] args, StringBuilder sb, int i, int count) {
        return appendFormatted(format, args, sb, i, count);
    }

    public static String concat(String a, String b) {
        return a + b;
    }

    public static String joinPath(String a, String b) {
        return concat(a, b);
    }

    public static String join(String a, String b) {
        return concat(a, b);
    }

    /** (to - from) * t + base; with base == from this is the point at t between from and to. */
    public static float lerp(float to, float from, float t, float base) {
        // Example: to 10, from 2, t 0.25 and base 2 gives 8 × 0.25 + 2 = 4. With base 0 it gives
        // only the offset, 2.
        return (to - from) * t + base;
    }

    /**
     * Same result as lerp.
     */
    public static float interpolate(float to, float from, float t, float base) {
        return lerp(to, from, t, base);
    }

    /** R8's leftover of a cast to a type this build removed (the old SkuDetails): takes the value, does nothing. */
    public static void accept(Object value) {
    }
}
