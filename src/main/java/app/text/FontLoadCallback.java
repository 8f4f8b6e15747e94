/*
 * Forwards a font-load result to the TypefaceTarget in state.host, unless cancelled has been set.
 * A retrieved font is passed to updateTypeface; on failure, the typeface given to the constructor
 * is passed instead. The target refreshes only when updateTypeface returns true.
 */
package app.text;

import android.graphics.Typeface;

import app.billing2.SetupListener;
import com.google.android.material.resources.TextAppearanceFontCallback;
import widget.TypefaceTarget;

public final class FontLoadCallback extends TextAppearanceFontCallback {
    public boolean cancelled;
    public final Typeface typeface;
    public final SetupListener state;

    public FontLoadCallback(SetupListener state, Typeface typeface) {
        this.typeface = typeface;
        this.state = state;
    }

    @Override
    public final void onFontRetrieved(Typeface typeface, boolean isFallbackFont) {
        if (!cancelled) {
            TypefaceTarget callback = (TypefaceTarget)state.host;
            if (callback.updateTypeface(typeface)) callback.refresh(false);
        }
    }

    @Override
    public final void onFontRetrievalFailed(int reason) {
        if (!cancelled) {
            TypefaceTarget callback = (TypefaceTarget)state.host;
            // Failure falls back to the constructor's typeface, so the target still receives one.
            if (callback.updateTypeface(this.typeface)) callback.refresh(false);
        }
    }
}
