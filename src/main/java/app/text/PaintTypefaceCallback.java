/*
 * Applies a retrieved typeface to a TextPaint through TextStyle.updatePaint, then passes the same
 * result to the wrapped callback, so the delegate runs after the paint has changed. Failures are
 * only forwarded.
 */
package app.text;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextPaint;

import com.google.android.material.resources.TextAppearanceFontCallback;

public final class PaintTypefaceCallback extends TextAppearanceFontCallback {
    public final Context context;
    public final TextPaint paint;
    public final TextAppearanceFontCallback delegate;
    public final TextStyle state;

    public PaintTypefaceCallback(TextStyle state,
      Context context, TextPaint paint, TextAppearanceFontCallback delegate) {
        this.state = state;
        this.context = context;
        this.paint = paint;
        this.delegate = delegate;
    }

    @Override
    public final void onFontRetrieved(Typeface typeface, boolean isFallbackFont) {
        state.updatePaint(context, paint, typeface);
        delegate.onFontRetrieved(typeface, isFallbackFont);
    }

    @Override
    public final void onFontRetrievalFailed(int reason) {
        // The paint is not touched here, so it keeps whatever typeface it had.
        delegate.onFontRetrievalFailed(reason);
    }
}
