package app.text;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextPaint;

import callbacks.ErrorFactory;

/**
 * Updates the paint before forwarding success, so the delegate sees the paint already updated.
 */
public final class PaintTypefaceCallback extends ErrorFactory {
    public final Context context;
    public final TextPaint paint;
    public final ErrorFactory delegate;
    public final TextStyle state;

    public PaintTypefaceCallback(TextStyle state,
      Context context, TextPaint paint, ErrorFactory delegate) {
        this.state = state;
        this.context = context;
        this.paint = paint;
        this.delegate = delegate;
    }

    @Override
    public final void onFontApplied(Typeface typeface, boolean isFallbackFont) {
        state.updatePaint(context, paint, typeface);
        delegate.onFontApplied(typeface, isFallbackFont);
    }

    @Override
    public final void onFetchFailed(int reason) {
        // Failure leaves the paint untouched and only forwards the reason.
        delegate.onFetchFailed(reason);
    }
}
