package config;

import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import audio.SoundEntry;

import values.ConfigValue;

/**
 * Reads and writes the settings file Core/config.ame under the app's files, one "key : value" line
 * per setting, and holds the application context for the parts that have none of their own.
 */
public final class ConfigReader {
    public static Context appContext;
    static File file;

    public static void init(Context ctx) {
        appContext = ctx.getApplicationContext();
        file = new File(new File(appContext.getFilesDir(), "Core"), "config.ame");
        // Cleared first, so the store holds exactly the file's settings and drops keys the file
        // lacks.
        ConfigStore.values.clear();
        ConfigStore.values.putAll(load());
    }

    static Map<String, String> load() {
        Map<String, String> map = new LinkedHashMap<>();
        try {
            if (file != null && file.exists()) {
                for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
                    // A line is kept only when it splits into exactly two parts; a later line
                    // overrides an earlier one with the same key.
                    String[] parts = line.split(" : ");
                    if (parts.length == 2) {
                        map.put(parts[0], parts[1]);
                    }
                }
            }
        } catch (IOException e) {
            // A read failure becomes unchecked, so init throws instead of starting with an empty
            // store.
            throw new RuntimeException(e);
        }
        return map;
    }

    static void save() throws IOException {
        // Before init there is no file, and saving does nothing.
        if (file == null) {
            return;
        }
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : ConfigStore.values.entrySet()) {
            sb.append(e.getKey()).append(" : ").append(e.getValue()).append('\n');
        }
        // The Core folder is created on the first save, and the whole file is rewritten each time.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), sb.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** Writes every default setting at once. */
    public static void writeAll(Map<String, ConfigValue> values) throws IOException {
        for (Map.Entry<String, ConfigValue> e : values.entrySet()) {
            // Overwrites any value already in the store for that key.
            ConfigStore.values.put(e.getKey(), e.getValue().toString());
        }
        save();
    }

    /** Adds a setting that is absent, holding the store's empty value "null". */
    public static void addKey(String key) throws IOException {
        // put also replaces a value that is already present.
        ConfigStore.values.put(key, "null");
        save();
    }

    // --- member called by the sound files ---

    /**
     * Picks one voice line at random from a sound table (config.ame, lines "file # mouth text"):
     * its file and its text id, the number in the file name (body2.wav -> 2), else its line number.
     */
    public static SoundEntry read(InputStream in) throws IOException {
        List<String> files = new ArrayList<>();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                if (!line.trim().isEmpty()) {
                    // Blank lines are skipped, so index counts only non-blank lines; the file is
                    // the text before the first '#'.
                    files.add(line.split("#")[0].trim());
                }
            }
        }
        if (files.isEmpty()) {
            throw new IOException("empty sound table");
        }
        // A new Random on every call; each line is equally likely.
        int index = new Random().nextInt(files.size());
        String file = files.get(index);
        // Only the last extension is dropped: "body12.wav" gives 12 and "a1b2.ogg" gives 12; more
        // than about ten digits overflow int and parseInt throws.
        String digits = file.replaceAll("\\.[^.]*$", "").replaceAll("[^0-9]", "");
        return new SoundEntry(file, digits.isEmpty() ? index + 1 : Integer.parseInt(digits));
    }
}
