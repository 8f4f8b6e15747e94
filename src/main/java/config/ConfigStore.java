package config;

import android.content.Context;

import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import live2d.Live2DLogger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The app's settings: a key-value store kept in memory and written through to the settings file of
 * ConfigReader. A key that was never stored reads as null.
 */
public final class ConfigStore {
    /**
     * A LinkedHashMap keeps keys in the order they were first stored. Storing a key again changes
     * its value but not its position.
     */
    static final Map<String, String> values = new LinkedHashMap<>();

    public static String get(String key) {
        return values.get(key);
    }

    public static String getString(String key) {
        return get(key);
    }

    public static String read(String key) {
        return get(key);
    }

    /**
     * Every put writes the whole store at once. If the write fails, the new value stays in memory
     * and the IOException is rethrown unchecked.
     */
    public static void put(String key, String value) {
        values.put(key, value);
        try {
            ConfigReader.save();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public static void set(String key, String value) {
        put(key, value);
    }

    public static void setString(String key, String value) {
        put(key, value);
    }

    public static void putString(String key, String value) {
        put(key, value);
    }

    /**
     * The int is stored as decimal text, so 42 is saved as "42".
     */
    public static void setInt(String key, int value) {
        put(key, String.valueOf(value));
    }

    // --- members called by the sound and TTS files ---

    /**
     * The mouth text of a voice line for the Live2D lip sync: one character per 0.2 s slot of the
     * envelope, the next letter of the message where the slot has energy, a space (mouth closed)
     * where it has none.
     */
    public static String findText(HashMap<String, double[]> envelopes, String message) {
        // Only ASCII letters count, so "Hi, 2u!" gives "hiu". If there are no letters at all, the
        // mouth cycles on "a".
        String letters = message == null ? "" : message.toLowerCase(Locale.ROOT).replaceAll("[^a-z]", "");
        if (letters.isEmpty()) {
            letters = "a";
        }
        StringBuilder sb = new StringBuilder();
        int next = 0;
        // With several envelopes, they are read in HashMap order, not the caller's order.
        for (double[] envelope : envelopes.values()) {
            for (double value : envelope) {
                // The letter index carries on across envelopes and wraps around. Letters "hi" over
                // 0.3, 0, 0.5, 0.1 give "h ih". Zero and negative values are silent.
                sb.append(value > 0 ? letters.charAt(next++ % letters.length()) : ' ');
            }
        }
        return sb.toString();
    }

    /** The lip-sync entry of the TTS reply as JSON: {"audio.wav": mouth text of text along envelope}. */
    public static String processAudio(double[] envelope, String text) {
        HashMap<String, double[]> envelopes = new HashMap<>();
        envelopes.put("audio.wav", envelope);
        try {
            // The key is fixed and the value is a string, so the checked exception is not expected
            // here and is rethrown unchecked.
            return new JSONObject().put("audio.wav", findText(envelopes, text)).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    // --- members called by the Live2D files ---

    /** The Live2D side's platform access (model files, log); the manager sets it when it is created. */
    public static Live2DLogger logger;

    /**
     * The view matrix saved for a model: 16 comma-separated floats stored under the model's settings name
     * (its JSON file name). Null when none is stored or it does not hold 16 numbers.
     */
    public static float[] getFloatArray(Context context, String key) {
        String stored = get(key);
        if (stored == null) {
            return null;
        }
        // split drops trailing empty parts, so a trailing comma still leaves 16 parts.
        String[] parts = stored.split(",");
        if (parts.length != 16) {
            return null;
        }
        float[] matrix = new float[16];
        try {
            for (int i = 0; i < 16; i++) {
                matrix[i] = Float.parseFloat(parts[i].trim());
            }
        } catch (NumberFormatException e) {
            return null;
        }
        return matrix;
    }
}
