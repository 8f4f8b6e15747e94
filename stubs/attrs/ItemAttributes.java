/*
 * Stand-in for androidx.core's TypefaceCompat style extractor (a private interface in core): the
 * weight and italic flag of a font entry.
 */
package attrs;

public interface ItemAttributes {
    int getItemPosition(Object entry);

    boolean isItemEnabled(Object entry);
}
