/*
 * Static helpers for PrecomputedText.Params: one creates a builder from a TextPaint, the other
 * calls build and discards the result.
 */
package app.text;

import android.text.PrecomputedText;
import android.text.TextPaint;

public abstract class TextPrecomputeHelper {
    public static PrecomputedText.Params.Builder createParamsBuilder(TextPaint paint) {

        return new PrecomputedText.Params.Builder(paint);
    }

    public static void buildParams(PrecomputedText.Params.Builder builder) {
        builder.build();
    }
}
