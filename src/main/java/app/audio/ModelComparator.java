package app.audio;

import android.content.Context;

import java.util.Map;

import assets.AssetPathHelper;

/**
 * The TTS reply's lip-sync lookup for AudioPlayer: the context whose TTS folder holds audio.wav,
 * and the lip-sync texts by file name that TextToSpeech applied (AssetPathHelper.applyAudio).
 * Not related to app.billing.ModelComparator.
 */
public final class ModelComparator {
    public final int kind;
    public final Context context;
    public final Map<String, String> cache;

    public ModelComparator(Context context, int kind) {
        this.kind = kind;
        this.context = context;
        // Holds the shared map itself, not a copy, so later applyAudio calls show up here as well.
        this.cache = AssetPathHelper.audioTexts;
    }
}
