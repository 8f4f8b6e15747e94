package app.text;

import android.graphics.Typeface;

import callbacks.ErrorFactory;
import fonts.FontCallback;

/**
 * Records the resolved font on state before forwarding, so the delegate sees the styled typeface.
 */
public final class StyleApplyingCallback extends FontCallback {
    public final ErrorFactory delegate;
    public final TextStyle state;

    public StyleApplyingCallback(TextStyle state, ErrorFactory delegate) {
        this.state = state;
        this.delegate = delegate;
    }

    @Override
    public final void onFontReady(Typeface typeface) {
        // The fetched typeface is combined with state.style, so the delegate receives the styled
        // font, not the raw one.
        state.font = Typeface.create(typeface, state.style);
        state.fontResolved = true;
        delegate.onFontApplied(state.font, false);
    }

    @Override
    public final void onRetrievalFailed(int reason) {
        // Failure also sets fontResolved, so a failed fetch counts as resolved.
        state.fontResolved = true;
        delegate.onFetchFailed(reason);
    }
}
