/*
 * Stand-in for the state of Material's TextAppearance that its font callbacks write (the resolved
 * font, whether it is resolved, the text style) and its paint update, whose fields are private in
 * the real class.
 */
package app.text;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextPaint;

public class TextStyle {
    public Typeface font;
    public int style;
    public boolean fontResolved;

    /** Puts the typeface on the paint, faking the bold or italic that the typeface lacks. */
    public void updatePaint(Context context, TextPaint paint, Typeface typeface) {
        paint.setTypeface(typeface);
        int missing = style & ~typeface.getStyle();
        paint.setFakeBoldText((missing & Typeface.BOLD) != 0);
        paint.setTextSkewX((missing & Typeface.ITALIC) != 0 ? -0.25f : 0f);
    }
}
