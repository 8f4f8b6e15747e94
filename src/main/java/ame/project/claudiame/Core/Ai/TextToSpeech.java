/*
 * Turns a message into synthesized Japanese speech. execute keeps only the Japanese characters,
 * cuts them to 70, and starts an AsyncTask that posts them as JSON to a speech endpoint off the
 * main thread. Back on the main thread, the reply is checked for a Success marker and its base64
 * WAV payload is decoded into TTS/audio.wav under the app's external files directory. setAudio
 * then builds envelope values through ModAssetResolver and hands them, with inputText, to
 * ConfigStore and AssetPathHelper. The listener gets onFinish with inputText only when every step
 * succeeds, and onError for a null reply, a failed save or a setAudio exception.
 */
package ame.project.claudiame.Core.Ai;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Base64;
import android.util.Log;

import audio.ModAssetResolver;

import assets.AssetPathHelper;

import config.ConfigStore;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TextToSpeech {

    private static final String TAG = "TextToSpeechApiTask";

    private final Context context;
    /**
     * Optional: every use in this class is null-checked, so with no listener set the results are
     * only logged.
     */
    private TextToSpeechListener listener;
    /**
     * Set by execute and read later by setAudio and onPostExecute, after the network round trip.
     * Overlapping execute calls share it, so every task sees the latest speaker value.
     */
    private String inputText;

    private final String apiUrl = "https://last0rder-vits-models-v.hf.space/run/tts-Natsume%20Iroha";

    /**
     * Becomes inputText when execute is given a null speaker.
     */
    private final String default_input = "Ichinichi wo isoide hajimeru hitsuyou wa arimasen. Jikan wo kakete yukkuri susumemashou.";


    public TextToSpeech(Context context) {
        this.context = context;
    }

    /**
     * Built once at class load with 27,828 entries: 52 ASCII letters, and the rest in the Japanese
     * ranges. Any char not in the map counts as OTHER.
     */
    private static final Map<Character, CharacterType> CHAR_TYPE_MAP = createCharTypeMap();

    /**
     * Only JAPANESE runs are kept by extractJapaneseText; a ROMAJI or OTHER char ends a run.
     */
    public enum CharacterType {
        ROMAJI, JAPANESE, OTHER
    }

    private static Map<Character, CharacterType> createCharTypeMap() {
        Map<Character, CharacterType> map = new HashMap<>();
        for (char c = 'A'; c <= 'Z'; c++) {
            map.put(c, CharacterType.ROMAJI);
        }
        for (char c = 'a'; c <= 'z'; c++) {
            map.put(c, CharacterType.ROMAJI);
        }
        // Hiragana
        for (char c = 0x3040; c <= 0x309F; c++) {
            map.put(c, CharacterType.JAPANESE);
        }
        // Katakana
        for (char c = 0x30A0; c <= 0x30FF; c++) {
            map.put(c, CharacterType.JAPANESE);
        }
        // Kanji
        for (char c = 0x3400; c <= 0x4DBF; c++) {
            map.put(c, CharacterType.JAPANESE);
        }
        // Main ideograph block, 0x4E00 to 0x9FFF. Japanese punctuation such as 0x3002 and
        // full-width forms fall outside every range here and count as OTHER.
        for (char c = 0x4E00; c <= 0x9FFF; c++) {
            map.put(c, CharacterType.JAPANESE);
        }
        return map;
    }

    /**
     * Keeps only the Japanese runs and joins them with nothing in between, dropping letters,
     * spaces, digits and punctuation. Example: "Hi こんにちは 世界" gives "こんにちは世界": the space after は
     * closes the first run, which is appended, and the last run is appended after the loop. Empty
     * text gives an empty string, and text must not be null.
     */
    public static String extractJapaneseText(String text) {
        StringBuilder result = new StringBuilder();
        StringBuilder currentSegment = new StringBuilder();
        CharacterType currentType = CharacterType.OTHER;

        for (char c : text.toCharArray()) {
            CharacterType charType = CHAR_TYPE_MAP.getOrDefault(c, CharacterType.OTHER);
            // A type change closes the previous run. Only a JAPANESE run is copied out before the
            // buffer is reset.
            if (currentType != charType) {
                if (currentType == CharacterType.JAPANESE) {
                    result.append(currentSegment);
                }
                currentSegment = new StringBuilder();
            }
            if (charType == CharacterType.JAPANESE) {
                currentSegment.append(c);
            }
            currentType = charType;
        }

        // A Japanese run that reaches the end of the text has no later type change to close it, so
        // it is flushed here.
        if (currentType == CharacterType.JAPANESE) {
            result.append(currentSegment);
        }

        return result.toString();
    }

    /**
     * Runs on the main thread from onPostExecute after audio.wav is written. Any exception is
     * reported through onError and returns false, so onFinish is skipped.
     */
    private boolean setAudio() {
        try {
            ModAssetResolver processor = new ModAssetResolver(context);

            float[] getAudio = processor.toFloatSamples();
            float[] expressive = processor.computeSmoothedEnvelope();
            // This reads computeSmoothedEnvelope, the same source as expressive, so the bucketing
            // below runs over those values.
            float[] getPhoneme = processor.computeSmoothedEnvelope();

            double audioLength = processor.getDuration();
            // There is one slot for each 0.2 units of duration, rounded up: a duration of 1.05
            // gives ceil(5.25) = 6 slots. Slots the loop never fills stay 0.0. A duration of 0
            // gives no slots, so the first write throws and the catch reports it.
            int npoint = (int) Math.ceil(audioLength / 0.2);

            double[] sum = new double[npoint];

            double tempSum = 0;
            int sumIndex = 0;

            double target = 0.2;

            // One point for every 0.2 accumulated
            for (float duration : getPhoneme) {
                tempSum += duration;

                // The running total itself, rounded, is stored, so a slot can hold more than 0.2.
                // For example, 0.15 + 0.12 stores the rounded 0.27. The remainder is dropped, not
                // carried into the next slot.
                if (tempSum >= target) {
                    sum[sumIndex] = ModAssetResolver.roundValue(tempSum);
                    sumIndex++;
                    tempSum = 0;

                    // Stops once every slot is filled, so extra values can never index past
                    // npoint.
                    if (sumIndex >= npoint) {
                        break;
                    }
                }
            }

            Log.d(TAG, "High Pitch Value: " + Arrays.toString(expressive));
            Log.d(TAG, "sum array: " + Arrays.toString(sum));
            Log.d(TAG, "getAudio: " + Arrays.toString(getAudio));

            // sum and inputText go to processAudio, and AssetPathHelper applies the string it
            // returns. A failure in either call lands in the catch.
            String valueJson = ConfigStore.processAudio(sum, inputText);
            Log.d(TAG, "processAudio : " + valueJson);
            AssetPathHelper.applyAudio(valueJson);
            return true;
        } catch (Exception e) {
            if (listener != null) {
                listener.onError("error " + e);
            }
            return false;
        }
    }

    /**
     * Splits at the first "#" into two trimmed halves. Without a "#", the first run of Hiragana,
     * Katakana or Han script characters becomes the second element and the text before it the
     * first. Example: "Hello 世界です ok" gives ["Hello", "世界です"], and " ok" is dropped. When neither
     * is found, the second element is null.
     */
    public static String[] splitByJapanese(String text) {
        String[] result = new String[2];

        int index = text.indexOf("#");
        if (index != -1) {
            result[0] = text.substring(0, index).trim();
            result[1] = text.substring(index + 1).trim();
        } else {
            Pattern pattern = Pattern.compile("[\\p{Script=Hiragana}\\p{Script=Katakana}\\p{Script=Han}]+");
            Matcher matcher = pattern.matcher(text);

            if (matcher.find()) {
                result[0] = text.substring(0, matcher.start()).trim();
                result[1] = matcher.group().trim();
            } else {
                result[0] = text.trim();
                result[1] = null;
            }
        }
        return result;
    }

    /**
     * Cuts at 70 UTF-16 units, and input up to 70 is returned unchanged. Input from
     * extractJapaneseText has only Basic Multilingual Plane chars, so the cut never splits a
     * surrogate pair.
     */
    public static String truncateTo70Chars(String input) {
        int maxLength = 70;
        if (input.length() <= maxLength) {
            return input;
        } else {
            return input.substring(0, maxLength);
        }
    }

    /**
     * Each call starts a new AsyncTask. The speaker, or the default, becomes inputText, and
     * message is reduced to its Japanese characters; a message with none sends an empty string.
     */
    public void execute(String speaker, String message) {
        if (speaker == null) {
            inputText = default_input;
        } else {
            inputText = speaker;
        }

        String japaneseText = extractJapaneseText(message);
        new TTSAsyncTask().execute(truncateTo70Chars(japaneseText));
    }

    public void setListener(TextToSpeechListener listener) {
        this.listener = listener;
    }

    /**
     * Inner class, so its callbacks reach the enclosing instance's context, listener and
     * inputText. doInBackground runs off the main thread and onPostExecute on it.
     */
    public class TTSAsyncTask extends AsyncTask<String, Void, String> {

        private TTSAsyncTask() {}

        @Override
        public String doInBackground(String... params) {
            // A call with no arguments returns null, which onPostExecute reports as a failed
            // request.
            if (params.length == 0) return null;
            String message = params[0];
            return sendPostRequest(message);
        }

        @Override
        public void onPostExecute(String result) {
            Log.d(TAG, "onPostExecute: " + result);
            if (result != null) {
                try {
                    // Only the text after the first "data": key is checked for Success. A reply
                    // without it is only logged above, and no listener method is called.
                    String[] splitResponse = result.split("\"data\":");
                    if (splitResponse.length > 1 && splitResponse[1].contains("Success")) {
                        // parseFilePath returns the base64 payload after a successful save, not a
                        // path, and "error" on any failure.
                        String filePath = parseFilePath(result);
                        if (filePath != null && !filePath.equals("error")) {
                            Log.d(TAG, "onPostExecute: File saved successfully");
                            if (setAudio()) {
                                if (listener != null) {
                                    listener.onFinish(inputText);
                                }
                                Log.d(TAG, "onPostExecute: finish with audio");
                            }
                        } else {
                            if (listener != null) {
                                listener.onError("ERROR onPOST");
                            }
                        }
                    }
                } catch (Exception  e) {
                    // Exceptions here, including those thrown from listener callbacks, are only
                    // logged.
                    Log.e(TAG, "onPostExecute: " + e);
                }
            } else {
                Log.e(TAG, "API request failed.");
                if (listener != null) {
                    listener.onError("API request failed.");
                }
            }
        }

        private String sendPostRequest(String message) {

            try {
                // A new client for each request, with 60 second connect and read timeouts. The
                // call blocks this worker thread until it completes.
                OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
                clientBuilder.connectTimeout(60L, TimeUnit.SECONDS);
                clientBuilder.readTimeout(60L, TimeUnit.SECONDS);
                OkHttpClient client = clientBuilder.build();

                // Locale.US keeps the decimal point, so the numbers print as 0.8, 0.8 and 1.1
                // whatever the device locale. message is placed between the quotes unchanged.
                String jsonPostData = String.format(
                        Locale.US,
                        "{\"data\": [\"%s\", \"%s\", %.1f, %.1f, %.1f, false], \"session_hash\": \"0\", \"event_id\": \"0\", \"fn_index\": 0}",
                        message, "Japanese", 0.8, 0.8, 1.1);

                RequestBody resquestBody = RequestBody.create(
                        jsonPostData,
                        MediaType.get("application/json"));

                Request.Builder requestBuilder = new Request.Builder();
                // The system property tts.url points the request at another server (a local one in
                // tests and runs).
                requestBuilder.url(System.getProperty("tts.url", apiUrl));
                requestBuilder.method("POST", resquestBody);
                Request request = requestBuilder.build();

                // try-with-resources closes the response, and releases its connection, on every
                // path out of the block.
                try (Response response = client.newCall(request).execute()) {
                    Log.d(TAG, "Response code: " + response.code());
                    // Only 2xx replies return a body; other statuses return null, which onPostExecute
                    // reports to the listener on the main thread.
                    if (response.isSuccessful()) {
                        return response.body().string();
                    } else {
                        Log.e(TAG, "Error response: " + response);
                        return null;
                    }
                }

            } catch (IOException e) {
                Log.e(TAG, "Error making API request", e);
            } catch (Exception e) {
                Log.e(TAG, "sendPostRequest: " + e);
            }
            // Reached after either catch, so every failure path returns null.
            return null;
        }

        private String parseFilePath(String response) {
            try {
                // split takes a regex, so the bracket is escaped. The payload is the text after
                // this prefix, up to the next quote. A reply without the prefix has no second
                // element, and the resulting exception returns "error".
                String baseSplit = "\"data\":\\[\"Success\",\"data:audio/wav;base64,";
                String audioData = response.split(baseSplit)[1].split("\"")[0];

                if (decodeAndSaveAudio(audioData)) {
                    Log.d(TAG, "parseFilePath: save success");
                    return audioData;
                } else {
                    Log.e(TAG, "parseFilePath: decoding and saving audio failed");
                    return "error";
                }
            } catch (Exception e) {
                Log.e(TAG, "parseFilePath: error parsing file path", e);
            }
            return "error";
        }

        private boolean decodeAndSaveAudio(String base64Audio) {
            try {
                ByteArrayOutputStream audioBuffer = new ByteArrayOutputStream();
                // 1024 is a multiple of 4, so each chunk holds whole base64 groups and decodes on
                // its own. This holds while the payload has no line breaks or other extra
                // characters.
                byte[] audioBytes = new byte[1024];
                int bytesRead;

                ByteArrayInputStream input = new ByteArrayInputStream(base64Audio.getBytes());

                while ((bytesRead = input.read(audioBytes)) != -1) {
                    byte[] decodedAudio = Base64.decode(audioBytes, 0, bytesRead, Base64.DEFAULT);
                    audioBuffer.write(decodedAudio, 0, decodedAudio.length);
                }
                input.close();

                // Output goes to TTS/audio.wav in the app's external files directory and replaces
                // the file from the previous request.
                File directory = new File(context.getExternalFilesDir(null), "TTS");
                if (!directory.exists()) {
                    if (!directory.mkdirs()) {
                        Log.e(TAG, "decodeAndSaveAudio: failed to create directory");
                        return false;
                    }
                }

                File audioFilePath = new File(directory, "audio.wav");

                try (FileOutputStream fos = new FileOutputStream(audioFilePath)) {
                    audioBuffer.writeTo(fos);
                }
                audioBuffer.close();

                return true;
            } catch (IOException e) {
                Log.e(TAG, "decodeAndSaveAudio: error saving audio", e);
                return false;
            }
        }
    }

    /**
     * Only onFinish and onError are called by this class.
     */
    public interface TextToSpeechListener {
        void onFinish(String message);
        void onError(String error);
        void onStatusEvent(String event);
        void onSpeechGenerated(String message);
    }
}
