/*
 * Chooses and plays a voice line for a controller command and starts lip sync on a Live2D model
 * that runs for the clip's length. handleController matches the command fuzzily against
 * SOUND_PATHS and TEXT_PATHS. It prefers a random clip from the installed mod through playModSound
 * and otherwise falls back to bundled assets through playAssetSound. Both play methods share one
 * player from AudioSessionHolder and the static AudioPlayer.lastPlayTime. A request less than 3000
 * ms after the last accepted one therefore plays nothing, but it still sets the model manager and
 * the player's listener.
 */
package app.audio;

import ame.project.claudiame.Activity.HomeScreen;
import ame.project.claudiame.Core.Mod.SoundMod;
import ame.project.claudiame.Core.Mod.SoundUtils;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.MediaPlayer;
import android.util.Log;

import audio.SoundEntry;

import org.greenrobot.eventbus.EventBus;
import pairs.UtilsEvent;

import assets.AssetPathHelper;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.List;
import java.util.Random;
import java.util.Set;

import live2d.CacheConfig;

import audio.ModAssetResolver;

import config.ConfigReader;

import app.live2d.support.AudioSessionHolder;

import config.ConfigStore;

public final class SoundPlayer {
    /**
     * Maps a controller key to a folder under "Sound/". handleController passes the matched value
     * to playAssetSound as assetPath, and also opens "Sound/" plus that value directly.
     */
    public static final HashMap SOUND_PATHS;
    /**
     * Maps a controller key to a text resource path for AssetPathHelper.readText. Matching
     * lowercases both sides, so keys that differ only in case, such as "A lock" here and "A Lock"
     * in TEXT_PATHS, both normalise to "alock".
     */
    public static final HashMap TEXT_PATHS;

    static {
        HashMap hashMap = new HashMap<>();
        SOUND_PATHS = hashMap;
        HashMap hashMap2 = new HashMap<>();
        TEXT_PATHS = hashMap2;
        hashMap.put("A Ask", "Answer/command_ask");
        hashMap.put("A Error", "Answer/Error");
        hashMap.put("A lock", "Answer/Lock");
        hashMap.put("A makecall", "Answer/MakeCall");
        hashMap.put("A No", "Answer/No");
        hashMap.put("A ScreenOFF", "Answer/ScreenOFF");
        hashMap.put("A Yes", "Answer/Yes");
        hashMap.put("B comrespond", "Bot/comrespond");
        hashMap.put("B ready", "Bot/ready");
        hashMap.put("B responses", "Bot/responses");
        hashMap.put("B restart", "Bot/restart");
        hashMap.put("B tired", "Bot/tired");
        hashMap.put("C alarm", "Controller/alarm");
        hashMap.put("C notification", "Controller/notification");
        hashMap.put("C task", "Controller/task");
        hashMap.put("I lazy", "Idle/lazy");
        hashMap.put("I pagi", "Idle/pagi");
        hashMap.put("I malam", "Idle/malam");
        hashMap.put("I siang", "Idle/siang");
        hashMap.put("I sore", "Idle/sore");
        hashMap.put("I installer", "Installer");
        hashMap.put("R calling", "Responses/calling");
        hashMap.put("R history", "Responses/history");
        hashMap.put("R messages", "Responses/messages");
        hashMap.put("R notes", "Responses/notes");
        hashMap.put("R power", "Responses/power");
        hashMap.put("T body", "Touch/body");
        hashMap.put("T bust", "Touch/bust");
        hashMap.put("T head", "Touch/head");
        hashMap.put("T shoulders", "Touch/shoulders");
        hashMap.put("T tap", "Touch/tap");
        hashMap.put("Welcome", "Welcome");
        hashMap2.put("A Ask", "Text/Answer/command_ask.ame");
        hashMap2.put("A Error", "Text/Answer/error.ame");
        hashMap2.put("A Lock", "Text/Answer/lock.ame");
        hashMap2.put("A makecall", "Text/Answer/make_call.ame");
        hashMap2.put("A No", "Text/Answer/no.ame");
        hashMap2.put("A ScreenOFF", "Text/Answer/screen_off.ame");
        hashMap2.put("A Yes", "Text/Answer/yes.ame");
        hashMap2.put("B comrespond", "Text/Bot/command_respond.ame");
        hashMap2.put("B ready", "Text/Bot/ready.ame");
        hashMap2.put("B responses", "Text/Bot/responses.ame");
        hashMap2.put("B restart", "Text/Bot/restart.ame");
        hashMap2.put("B tired", "Text/Bot/tired.ame");
        hashMap2.put("C alarm", "Text/Controller/alarm.ame");
        hashMap2.put("C notification", "Text/Controller/notification.ame");
        hashMap2.put("C task", "Text/Controller/task.ame");
        hashMap2.put("I lazy", "Text/Idle/lazy.ame");
        hashMap2.put("I pagi", "Text/Idle/pagi.ame");
        hashMap2.put("I malam", "Text/Idle/malam.ame");
        hashMap2.put("I siang", "Text/Idle/siang.ame");
        hashMap2.put("I sore", "Text/Idle/sore.ame");
        hashMap2.put("I installer", "Text/Installer/installer.ame");
        hashMap2.put("R calling", "Text/Responses/responses.calling.ame");
        hashMap2.put("R history", "Text/Responses/responses.history.ame");
        hashMap2.put("R messages", "Text/Responses/responses.messages.ame");
        hashMap2.put("R notes", "Text/Responses/responses.notes.ame");
        hashMap2.put("R power", "Text/Responses/responses.power.ame");
        hashMap2.put("T body", "Text/Touch/body.ame");
        hashMap2.put("T bust", "Text/Touch/bust.ame");
        hashMap2.put("T head", "Text/Touch/head.ame");
        hashMap2.put("T shoulders", "Text/Touch/shoulders.ame");
        hashMap2.put("T tap", "Text/Touch/tap.ame");
        hashMap2.put("Welcome", "Text/Welcome");
    }

    public final Context context;
    public final CacheConfig live2DManager;

    /**
     * Receives events through AudioListenerAdapter with kind 1, and stays null until a caller
     * assigns it, in which case events are dropped.
     */
    public AudioStateListener listener;

    /**
     * live2DManager may be null; each play call then takes the model manager from
     * HomeScreen.live2DManager() at that moment.
     */
    public SoundPlayer(Context context, CacheConfig live2DManager) {
        this.context = context;
        this.live2DManager = live2DManager;
        this.listener = null;
    }

    /**
     * Reads Sound/<assetPath>/config.ame to map file names to spoken text. If the cooldown allows,
     * it then plays Sound/<assetPath>/<assetName> and starts lip sync with the clip duration and
     * the text found for assetName.
     */
    public final void playAssetSound(String assetPath, String assetName) {
        AudioPlayer audioSession = AudioSessionHolder.getSharedPlayer();
        HashMap soundMessages = new HashMap();
        AssetManager assetManager = context.getAssets();
        long duration = 0;
        try {
            // If the config is missing, soundMessages stays empty and startLipSync later receives a
            // null text.
            InputStream configInputStream = assetManager.open("Sound/" + assetPath + "/config.ame");
            BufferedReader reader = new BufferedReader(new InputStreamReader(configInputStream));
            while (true) {
                String line = reader.readLine();
                if (line == null) {
                    break;
                }
                // For a line "hi.mp3#Hello", the key is "hi.mp3" and the text is "Hello". For
                // "a#b#c", only "b" is kept, because anything after a second '#' is ignored.
                String[] keyValue = line.split("#");
                // A line without '#' (a blank one too) is skipped. A repeated key keeps the value
                // from its last line.
                if (keyValue.length < 2) continue;
                soundMessages.put(keyValue[0].trim(), keyValue[1].trim());
            }
            reader.close();
        } catch (IOException e) {
            Log.e("SoundMessageUtils", "Failed to load sound messages from config file", e);
        }

        // The model manager is assigned before the cooldown check, so it changes even when this
        // call plays nothing.
        CacheConfig manager = this.live2DManager;
        if (manager == null) {
            audioSession.modelManager = HomeScreen.live2DManager();
        } else {
            audioSession.modelManager = manager;
        }

        long currentTime = System.currentTimeMillis();
        // lastPlayTime is updated before loading, so a clip that fails to load still starts the
        // cooldown. If the last accepted call was at 10000 ms, a call at 12500 is skipped (2500 <
        // 3000) and one at 13000 plays.
        if (currentTime - AudioPlayer.lastPlayTime >= 3000) {
            AudioPlayer.lastPlayTime = currentTime;
            // The old player is stopped or released before the field is replaced; otherwise the
            // previous MediaPlayer would be left holding its resources.
            if (audioSession.isPlaying) {
                audioSession.stop();
            } else if (audioSession.player != null) {
                audioSession.player.release();
            }
            audioSession.player = new MediaPlayer();
            // The listeners are attached before prepare(), so the prepared listener starts playback.
            audioSession.player.setOnPreparedListener(new AudioPreparedListener(audioSession, 2));
            audioSession.player.setOnCompletionListener(new AudioCompletionListener(audioSession, 2));
            try {
                AssetManager assets = context.getAssets();
                StringBuilder sb = new StringBuilder();
                sb.append("Sound/");
                sb.append(assetPath);
                sb.append("/");
                sb.append(assetName);
                String soundPath = sb.toString();

                AssetFileDescriptor afd = assets.openFd(soundPath);
                FileDescriptor fd = afd.getFileDescriptor();
                Log.d("Audio", "continueAudioFromAssets: " + soundPath);
                // openFd returns a descriptor into the packed APK, so the start offset and length
                // are needed to point at this one asset. openFd throws an IOException for a
                // compressed asset, which lands in the catch below.
                audioSession.player.setDataSource(fd, afd.getStartOffset(), afd.getLength());
                afd.close();
                audioSession.player.prepare();
                // Duration stays 0 when opening or preparing fails, so startLipSync is still called
                // with 0.
                duration = audioSession.player.getDuration();
            } catch (IOException e2) {
                e2.printStackTrace();
            }
            boolean soundAvailable = true;
            try {
                AssetManager assets = context.getAssets();
                // This existence check is separate from loading. If the file opens but prepare()
                // fails, lip sync still runs with duration 0.
                assets.open("Sound/" + assetPath + "/" + assetName).close();
            } catch (IOException e) {
                Log.e("Audio", "Sound file not available: " + assetName);
                soundAvailable = false;
            }
            // The text is only spoken when the sound file exists
            if (soundAvailable) {
                // The text is looked up by the file name; it is null when config.ame is missing or
                // has no line for this file.
                String text = (String) soundMessages.get(assetName);
                try {
                    audioSession.modelManager.startLipSync((int) duration, text);
                } catch (Exception e3) {
                    e3.printStackTrace();
                }
            }
        }
        // The listener is set even when the cooldown skipped playback, and a new adapter replaces
        // any earlier one on every call.
        AudioSessionHolder.getSharedPlayer().listener = new AudioListenerAdapter(this, 1);
        if (audioSession.isPlaying) {
            Log.d("SystemUtils", "setAudioPlayer: is playing");
        }
    }

    /**
     * Plays a mod clip stored at Assets/<fileHash> under the app's external files directory. Its
     * lip sync text is found by resolving the mod's asset map for fileHash and looking up message
     * in it through ConfigStore.findText.
     */
    public final void playModSound(String fileHash, String message) {
        long duration;
        AudioPlayer audioSession = AudioSessionHolder.getSharedPlayer();
        CacheConfig manager = this.live2DManager;
        if (manager == null) {
            audioSession.modelManager = HomeScreen.live2DManager();
        } else {
            audioSession.modelManager = manager;
        }

        long timestamp = System.currentTimeMillis();

        if (timestamp - AudioPlayer.lastPlayTime >= 3000) {
            AudioPlayer.lastPlayTime = timestamp;
            if (audioSession.isPlaying) {
                audioSession.stop();
            } else if (audioSession.player != null) {
                audioSession.player.release();
            }
            audioSession.player = new MediaPlayer();
            // The listeners are attached before prepare(), so the prepared listener starts playback.
            audioSession.player.setOnPreparedListener(new AudioPreparedListener(audioSession, 0));
            audioSession.player.setOnCompletionListener(new AudioCompletionListener(audioSession, 0));
            try {
                String audioPath2 = "Assets/" + fileHash;
                File audioFile = new File(context.getExternalFilesDir(null), audioPath2);

                // The player keeps its own copy of the descriptor, so the stream is closed after.
                try (FileInputStream in = new FileInputStream(audioFile)) {
                    FileDescriptor fd2 = in.getFD();
                    audioSession.player.setDataSource(fd2);
                }
                audioSession.player.prepare();
                // Duration is in milliseconds and is narrowed to int for startLipSync below.
                duration = audioSession.player.getDuration();
            } catch (IOException e) {
                Log.e("Audio", "continueAudioFromMod: " + e);
                duration = 0L;
            }
            // Unlike playAssetSound, lip sync runs here even when the clip failed to load, with
            // duration 0; an exception while resolving the text only gets logged.
            try {
                ModAssetResolver loader = new ModAssetResolver(context, fileHash);
                HashMap assetMap = loader.load(fileHash);
                String text = ConfigStore.findText(assetMap, message);

                audioSession.modelManager.startLipSync((int) duration, text);
            } catch (Exception e2) {
                Log.e("Audio", "continueAudioFromMod: " + e2);
            }
        }


        // As in playAssetSound, this runs whether or not the cooldown let the clip play.
        AudioListenerAdapter adapter = new AudioListenerAdapter(this, 1);
        AudioSessionHolder.getSharedPlayer().listener = adapter;
        if (audioSession.isPlaying) {
            Log.d("SystemUtils", "setAudioPlayer: is playing");
        }
    }

    /**
     * Maps a controller name, ignoring case, to the root and name nodes used to find mod audio.
     * For example, "T Head" gives ("Touch", "head"). Any name not listed gives ("", ""), and the
     * map is rebuilt on every call.
     */
    public static SoundUtils findSoundUtils(String controller) {
        HashMap controllerMap = new HashMap();

        controllerMap.put("a error", new SoundUtils("Answer", "Error"));
        controllerMap.put("a yes", new SoundUtils("Answer", "Yes"));
        controllerMap.put("i lazy", new SoundUtils("Idle", "lazy"));
        controllerMap.put("i malam", new SoundUtils("Idle", "malam"));
        controllerMap.put("i pagi", new SoundUtils("Idle", "pagi"));
        controllerMap.put("i sore", new SoundUtils("Idle", "sore"));
        controllerMap.put("i siang", new SoundUtils("Idle", "siang"));
        controllerMap.put("t body", new SoundUtils("Touch", "body"));
        controllerMap.put("t bust", new SoundUtils("Touch", "bust"));
        controllerMap.put("t head", new SoundUtils("Touch", "head"));
        String key = controller.toLowerCase();
        return (SoundUtils) controllerMap.getOrDefault(key, new SoundUtils("", ""));
    }

    /**
     * Returns the value of the first key that equals controller after normalisation or is at least
     * 0.8 similar to it, or null if none is. Keys are visited in HashMap order, so when several
     * keys pass the threshold, the one returned depends on that order rather than on which is
     * closest.
     */
    public static String findClosestKey(String controller, HashMap paths) {
        int len1, len2;
        String basePath = null;
        for (String key : (Set<String>) paths.keySet()) {
            // Only letters and digits are kept and then lowercased: "T head" and "t-Head!" both
            // become "thead". The controller is normalised again on each pass of the loop.
            String normalizedKey = key.replaceAll("[^A-Za-z0-9]", "").toLowerCase();
            String normalizedController = controller.replaceAll("[^A-Za-z0-9]", "").toLowerCase();
            if (normalizedKey.equals(normalizedController)) {
                basePath = (String) paths.get(key);
                break;
            } else {
                // Levenshtein distance between the normalized strings
                len1 = normalizedKey.length();
                len2 = normalizedController.length();
                // dp[i][j] holds the edit distance between the first i characters of the key and
                // the first j of the controller. Row 0 and column 0 count pure insertions or
                // deletions.
                int[][] dp = new int[len1 + 1][len2 + 1];
                int cost, i, j;
                for (i = 0; i <= len1; i++) {
                    dp[i][0] = i;
                }
                for (j = 0; j <= len2; j++) {
                    dp[0][j] = j;
                }
                for (i = 1; i <= len1; i++) {
                    for (j = 1; j <= len2; j++) {
                        cost = (normalizedKey.charAt(i - 1) == normalizedController.charAt(j - 1)) ? 0 : 1;
                        // Each cell takes the cheapest of a deletion, an insertion, or a
                        // substitution, where a substitution costs 0 if the characters match.
                        dp[i][j] = Math.min(dp[i - 1][j] + 1, Math.min(dp[i][j - 1] + 1, dp[i - 1][j - 1] + cost));
                    }
                }
                // "ilazy" against "ilazzy" has distance 1 and longer length 6, so similarity is 1
                // - 1/6 ≈ 0.83 and the key is accepted. "tbody" against "tbust" has distance 3,
                // giving 0.4, so it is rejected. The divisor is never 0, because two empty strings
                // take the equality branch.
                double similarity = 1.0 - (double) dp[len1][len2] / Math.max(normalizedKey.length(), normalizedController.length());
                if (similarity >= 0.8) {
                    basePath = (String) paths.get(key);
                    break;
                }
            }
        }

        return basePath;
    }

    /**
     * Picks uniformly. An empty list makes nextInt(0) throw IllegalArgumentException, so
     * handleController checks for emptiness first.
     */
    public static SoundMod.AudioItem pickRandom(List list) {
        Random random = new Random();
        return (SoundMod.AudioItem) list.get(random.nextInt(list.size()));
    }

    /**
     * Resolves a controller to a sound and a text, posts the text on EventBus, and plays it. Any
     * failure along the way is logged and nothing plays.
     */
    public final void handleController(String controller) {
        try {
            String soundKey = findClosestKey(controller, SOUND_PATHS);
            String textKey = findClosestKey(controller, TEXT_PATHS);
            // Both lookups must succeed. Because each map is searched on its own, the two may
            // settle on keys that were not written as a pair.
            if (soundKey == null || textKey == null) {
                System.out.println("No matching output found for the controller: " + controller);
                return;
            }

            Log.d("SystemUtils", "Sound Output: ".concat(soundKey));
            Log.d("SystemUtils", "Text Output: ".concat(textKey));
            SoundUtils soundUtils = findSoundUtils(controller);

            // Prefer a random sound from the installed mod
            byte[] keyBytes = "Model".getBytes();
            StringBuilder stringBuilder = new StringBuilder();
            for (byte b : keyBytes) {
                stringBuilder.append(String.format("%02X", b));
            }
            String modelFile = ConfigStore.get(stringBuilder.toString());
            String rootnode = soundUtils.getRoot_node();
            String namenode = soundUtils.getName_node();

            // A null or empty list means the mod has nothing for this controller, so the bundled
            // assets are used instead.
            List<SoundMod.AudioItem> audioItemList = SoundMod.readAudioSetting(context, modelFile, rootnode, namenode);

            if (audioItemList != null && !audioItemList.isEmpty()) {
                SoundMod.AudioItem randomAudio = pickRandom(audioItemList);
                if (randomAudio != null) {
                    Log.d("TAG", "Random File: " + randomAudio.getFile() + ", Text: " + randomAudio.getText());
                    // The text is posted before playModSound, so it is shown even when the
                    // cooldown keeps the clip from playing.
                    EventBus.getDefault().post(new UtilsEvent("Utils", randomAudio.getText()));
                    playModSound(randomAudio.getFile(), randomAudio.getText());
                    return;
                }
            }

            // Fall back to the bundled asset sounds
            InputStream inputStreamx = AssetPathHelper.open(context, "Sound/" + soundKey);
            SoundEntry responses = ConfigReader.read(inputStreamx);
            String fileName = responses.fileName;
            String message = AssetPathHelper.readText(context, textKey, responses.messageId);

            EventBus.getDefault().post(new UtilsEvent("Utils", message));
            playAssetSound(soundKey, fileName);
        } catch (Exception e2) {
            // The exception is only logged, so the caller cannot tell that nothing was played.
            Log.e("SystemUtils", "setController: " + e2);
        }
    }
}
