/*
 * Reads Gemini chat settings for the current model from two JSON files under Assets/ of the
 * external files. The model's setting file names a chat file, and that chat file supplies the
 * history, generation config and safety settings. Each public reader goes through chatSettings,
 * which calls getExternalFile, so both files are read again on every call and nothing is cached
 * between calls. A reader never throws for bad content: it returns null instead.
 */
package ame.project.claudiame.Core.Mod;

import android.content.Context;
import android.util.Log;

import com.google.ai.client.generativeai.type.BlockThreshold;
import com.google.ai.client.generativeai.type.Content;
import com.google.ai.client.generativeai.type.ContentKt;
import com.google.ai.client.generativeai.type.GenerationConfig;
import com.google.ai.client.generativeai.type.HarmCategory;
import com.google.ai.client.generativeai.type.SafetySetting;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.List;

import config.ConfigStore;
import kotlin.Unit;

/**
 * A mod's chat settings for Gemini. The current model's setting file (Assets/ + the hex("Model")
 * setting) names a chat file under "palm2"; that JSON file, also under Assets/, holds "history"
 * (a list of {"user", "model"} turns), "generationConfig" (temperature, topK, topP,
 * maxOutputTokens) and "safetySettings" (a list of {"category", "threshold"} by name). Each reader
 * returns null when its part is missing or unreadable, so GoogleAi keeps its defaults.
 */
public class Palm2Mod {

    /**
     * Any failure yields null rather than an exception: a missing file, a read error or text that
     * is not a JSON object.
     */
    private static JSONObject readJson(File file) {
        try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
            StringBuilder sb = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                sb.append(line).append('\n');
            }
            return new JSONObject(sb.toString());
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The chat file the current model names, or the text "null" when the model has none.
     */
    public static String getExternalFile(Context context) {
        // Builds the settings key from the uppercase two-digit hex of each byte of "Model"; five
        // bytes give a ten-character key.
        StringBuilder key = new StringBuilder();
        for (byte b : "Model".getBytes()) {
            key.append(String.format("%02X", b));
        }
        String model = ConfigStore.get(key.toString());
        // The text "null", not a null reference, is what chatSettings tests for.
        if (model == null) {
            return "null";
        }
        JSONObject setting = readJson(new File(context.getExternalFilesDir(null), "Assets/" + model));
        // A missing or unparseable setting file and a missing "palm2" key all become "", which the
        // next check rejects.
        String chat = setting == null ? "" : setting.optString("palm2", "");
        // The named path must exist and be a regular file; a directory is rejected too.
        if (chat.isEmpty() || !new File(context.getExternalFilesDir(null), "Assets/" + chat).isFile()) {
            return "null";
        }
        return chat;
    }

    private static JSONObject chatSettings(Context context) {
        String chat = getExternalFile(context);
        // Reads the chat file a second time, after getExternalFile has checked it exists;
        // unparseable JSON gives null.
        return chat.equals("null") ? null : readJson(new File(context.getExternalFilesDir(null), "Assets/" + chat));
    }

    public static List<Content> history(Context context) {
        JSONObject chat = chatSettings(context);
        // An absent "history" gives null, while an empty array gives an empty list.
        if (chat == null || !chat.has("history")) {
            return null;
        }
        try {
            JSONArray turns = chat.getJSONArray("history");
            // All turns are parsed before any Content is built, so one turn lacking "user" or
            // "model" throws and the whole history becomes null.
            List<ChatEntry> entries = new ArrayList<>();
            for (int i = 0; i < turns.length(); i++) {
                JSONObject turn = turns.getJSONObject(i);
                entries.add(new ChatEntry(turn.getString("user"), turn.getString("model")));
            }
            List<Content> history = new ArrayList<>();
            // Each turn adds two entries in order, user then model, so three turns give six
            // Contents.
            for (ChatEntry entry : entries) {
                history.add(ContentKt.content("user", builder -> {
                    builder.addText(entry.getUser());
                    // The Kotlin builder lambda must return Unit.
                    return Unit.INSTANCE;
                }));
                history.add(ContentKt.content("model", builder -> {
                    builder.addText(entry.getModelResponse());
                    return Unit.INSTANCE;
                }));
            }
            return history;
        } catch (Exception e) {
            Log.e("Palm2Mod", "history: " + e);
            return null;
        }
    }

    public static GenerationConfig generationConfig(Context context) {
        JSONObject chat = chatSettings(context);
        JSONObject config = chat == null ? null : chat.optJSONObject("generationConfig");
        if (config == null) {
            return null;
        }
        GenerationConfig.Builder builder = new GenerationConfig.Builder();
        // Only keys that are present are set; the rest keep the builder's defaults. A non-numeric
        // value gives NaN from optDouble and 0 from optInt.
        if (config.has("temperature")) builder.temperature = (float) config.optDouble("temperature");
        if (config.has("topK")) builder.topK = config.optInt("topK");
        if (config.has("topP")) builder.topP = (float) config.optDouble("topP");
        if (config.has("maxOutputTokens")) builder.maxOutputTokens = config.optInt("maxOutputTokens");
        return builder.build();
    }

    public static List<SafetySetting> onSafeSetting(Context context) {
        JSONObject chat = chatSettings(context);
        JSONArray settings = chat == null ? null : chat.optJSONArray("safetySettings");
        if (settings == null) {
            return null;
        }
        try {
            List<SafetySetting> list = new ArrayList<>();
            for (int i = 0; i < settings.length(); i++) {
                JSONObject setting = settings.getJSONObject(i);
                // valueOf needs the exact enum constant name; an unknown name throws, and the
                // catch below drops every setting, not just that one.
                list.add(new SafetySetting(HarmCategory.valueOf(setting.getString("category")),
                        BlockThreshold.valueOf(setting.getString("threshold"))));
            }
            return list;
        } catch (Exception e) {
            Log.e("Palm2Mod", "onSafeSetting: " + e);
            return null;
        }
    }
}
