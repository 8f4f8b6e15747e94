/*
 * Stand-in for what Material's cancelable font callback applies a font to (the collapsing text
 * helper, through its apply-font lambda): updateTypeface sets the typeface and answers whether it
 * changed; refresh re-lays the text out.
 */
package widget;

import android.graphics.Typeface;

public interface TypefaceTarget {
    boolean updateTypeface(Typeface typeface);

    void refresh(boolean force);
}
