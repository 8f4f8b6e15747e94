package config;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The app's settings: a key-value store kept in memory and written through to the settings file of
 * ConfigReader. A key that was never stored reads as null.
 */
public final class ConfigStore {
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

    public static void save(String key, String value) {
        put(key, value);
    }

    public static void setInt(String key, int value) {
        put(key, String.valueOf(value));
    }

    // --- members called by the sound / TTS / mod-helper files (owner C) ---

    /** The setting stored under a hex-encoded key (the "Model" file name is kept under 4D6F64656C). */
    public static String fromHex(String hexKey) {
        return get(hexKey);
    }

    /** The current model's JSON file name, stored under the hex form of "Model". */
    public static String toFileName(String hexKey) {
        return get(hexKey);
    }

    public static Class<?> javaClassOf(kotlin.reflect.KClass<?> kClass) {
        return kotlin.jvm.JvmClassMappingKt.getJavaClass(kClass);
    }

    /**
     * The mouth text of a voice line for the Live2D lip sync: one character per 0.2 s slot of the
     * envelope, the next letter of the message where the slot has energy, a space (mouth closed)
     * where it has none.
     */
    public static String findText(java.util.HashMap<String, double[]> envelopes, String message) {
        String letters = message == null ? "" : message.toLowerCase(java.util.Locale.ROOT).replaceAll("[^a-z]", "");
        if (letters.isEmpty()) {
            letters = "a";
        }
        StringBuilder sb = new StringBuilder();
        int next = 0;
        for (double[] envelope : envelopes.values()) {
            for (double value : envelope) {
                sb.append(value > 0 ? letters.charAt(next++ % letters.length()) : ' ');
            }
        }
        return sb.toString();
    }

    /** The lip-sync entry of the TTS reply as JSON: {"audio.wav": mouth text of text along envelope}. */
    public static String processAudio(double[] envelope, String text) {
        java.util.HashMap<String, double[]> envelopes = new java.util.HashMap<>();
        envelopes.put("audio.wav", envelope);
        try {
            return new org.json.JSONObject().put("audio.wav", findText(envelopes, text)).toString();
        } catch (org.json.JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    // --- members called by the Live2D files (owner B) ---

    /** The Live2D side's platform access (model files, log); the manager sets it when it is created. */
    public static live2d.Live2DLogger logger;

    /**
     * The view matrix saved for a model: 16 comma-separated floats stored under the model's settings name
     * (its JSON file name). Null when none is stored or it does not hold 16 numbers.
     */
    public static float[] getFloatArray(android.content.Context context, String key) {
        String stored = get(key);
        if (stored == null) {
            return null;
        }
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

    /** The next result of the channel (UiUtils.awaitValue), waiting for it. */
    public static Object readSuspend(io.ktor.utils.io.v_2 channel) throws InterruptedException {
        return channel.next();
    }

    /** The value a result holds; null for a failed or closed one. */
    public static Object value(result.ResultHolder holder) {
        return holder.value;
    }
}
