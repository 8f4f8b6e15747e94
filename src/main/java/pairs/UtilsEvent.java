/*
 * Holds two strings exactly as given, with no checks, in final fields.
 */
package pairs;

public final class UtilsEvent {
    public final String first;
    public final String second;

    public UtilsEvent(String str, String str2) {
        this.first = str;
        this.second = str2;
    }
}
