package config;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

import values.ConfigValue;

/**
 * Reads and writes the settings file Core/config.ame under the app's files, one "key : value" line
 * per setting, and holds the application context for the parts that have none of their own.
 */
public final class ConfigReader {
    public static Context appContext;
    public static Context context;
    static File file;

    public static void init(Context ctx) {
        appContext = context = ctx.getApplicationContext();
        file = new File(new File(appContext.getFilesDir(), "Core"), "config.ame");
        ConfigStore.values.clear();
        ConfigStore.values.putAll(load());
    }

    static Map<String, String> load() {
        Map<String, String> map = new LinkedHashMap<>();
        try {
            if (file != null && file.exists()) {
                for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
                    String[] parts = line.split(" : ");
                    if (parts.length == 2) {
                        map.put(parts[0], parts[1]);
                    }
                }
            }
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        return map;
    }

    static void save() throws IOException {
        if (file == null) {
            return;
        }
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : ConfigStore.values.entrySet()) {
            sb.append(e.getKey()).append(" : ").append(e.getValue()).append('\n');
        }
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), sb.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** Writes every default setting at once. */
    public static void writeAll(Map<String, ConfigValue> values) throws IOException {
        for (Map.Entry<String, ConfigValue> e : values.entrySet()) {
            ConfigStore.values.put(e.getKey(), e.getValue().toString());
        }
        save();
    }

    /** Adds a setting that is absent, holding the store's empty value "null". */
    public static void addKey(String key) throws IOException {
        ConfigStore.values.put(key, "null");
        save();
    }

    // --- member called by the sound files (owner C) ---

    /**
     * Picks one voice line at random from a sound table (config.ame, lines "file # mouth text"):
     * its file and its text id, the number in the file name (body2.wav -> 2), else its line number.
     */
    public static audio.SoundEntry read(java.io.InputStream in) throws IOException {
        java.util.List<String> files = new java.util.ArrayList<>();
        try (java.io.BufferedReader reader = new java.io.BufferedReader(new java.io.InputStreamReader(in, StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                if (!line.trim().isEmpty()) {
                    files.add(line.split("#")[0].trim());
                }
            }
        }
        if (files.isEmpty()) {
            throw new IOException("empty sound table");
        }
        int index = new java.util.Random().nextInt(files.size());
        String file = files.get(index);
        String digits = file.replaceAll("\\.[^.]*$", "").replaceAll("[^0-9]", "");
        return new audio.SoundEntry(file, digits.isEmpty() ? index + 1 : Integer.parseInt(digits));
    }
}
