/*
 * Adapts a ResourcesCompat font callback to a TextAppearanceFontCallback. A loaded font is
 * combined with the TextStyle's style value, stored on it, and forwarded as non-fallback.
 */
package app.text;

import android.graphics.Typeface;

import androidx.core.content.res.ResourcesCompat;

import com.google.android.material.resources.TextAppearanceFontCallback;

public final class StyleApplyingCallback extends ResourcesCompat.FontCallback {
    public final TextAppearanceFontCallback delegate;
    public final TextStyle state;

    public StyleApplyingCallback(TextStyle state, TextAppearanceFontCallback delegate) {
        this.state = state;
        this.delegate = delegate;
    }

    @Override
    public final void onFontRetrieved(Typeface typeface) {
        state.font = Typeface.create(typeface, state.style);
        // fontResolved is set on both paths, before the delegate is called.
        state.fontResolved = true;
        delegate.onFontRetrieved(state.font, false);
    }

    @Override
    public final void onFontRetrievalFailed(int reason) {
        // Marked resolved even on failure, leaving font unchanged.
        state.fontResolved = true;
        delegate.onFontRetrievalFailed(reason);
    }
}
