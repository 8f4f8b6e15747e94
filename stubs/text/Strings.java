/*
 * Stand-in for the outlined string-concatenation helper that the build's shrinker made of
 * BillingResult.toString's "a" + b + "c" + d.
 */
package text;

public final class Strings {
    private Strings() {
    }

    public static String concat(String... parts) {
        StringBuilder sb = new StringBuilder();
        for (String part : parts) {
            sb.append(part);
        }
        return sb.toString();
    }
}
