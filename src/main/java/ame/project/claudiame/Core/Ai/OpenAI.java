/*
 * Sends user text to a chat completions HTTP endpoint on a background task and hands replies to an
 * OpenAIListener rather than returning them. setMessages loads the API key from ConfigStore,
 * checks connectivity, then runs sendMessageToOpenAI, which reports start, completion or error.
 * setTTS runs translateTTS, which strips sigh words and asks for a short Japanese rendering,
 * reported through onTranslate. Both request paths share the API_KEY field and the listener, so
 * setTTS uses whichever key an earlier setMessages stored. Two static helpers filter words out of
 * text, one by edit distance and one by exact regex match.
 */
package ame.project.claudiame.Core.Ai;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.concurrent.TimeUnit;

import config.ConfigStore;

public class OpenAI {

    private static final int RATE_LIMIT_DELAY_SECONDS = 6;
    private static final String TAG = "OPEN AI";
    /**
     * Optional: null is checked before every callback, so calls without a listener still run but
     * report nothing.
     */
    private OpenAIListener listener;
    private final MediaType JSON = MediaType.get("application/json; charset=utf-8");
    private final String API_ENDPOINT = "https://api.openai.com/v1/chat/completions";
    /**
     * Sent as the Bearer token by both request methods; setTTS reads it but never loads it.
     */
    private String API_KEY =  "";
    private long lastRequestTime = System.currentTimeMillis();
    private final Context context;

    /**
     * The context serves the connectivity check and the offline Toast.
     */
    public OpenAI(Context context) {
        this.context = context;
    }

    /**
     * True only when an active network exists and reports itself connected; it says nothing about
     * whether the endpoint itself answers.
     */
    private boolean isInternetAvailable(Context context) {
        ConnectivityManager connectivityManager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Drops every whitespace-separated word whose case-insensitive edit distance to any filter
     * word, punctuation aside, is at most maxDistance; survivors are rejoined with single spaces.
     * With maxDistance 0, "sigh," and "*sigh*" are dropped, and "high" (distance 1) is kept.
     */
    public static String removeSimilarWords(String sentence, String[] filterWords, int maxDistance) {
        StringBuilder filteredSentence = new StringBuilder();
        // Splitting on whitespace runs means an empty sentence yields one empty word, and inner
        // spacing collapses to single spaces in the result.
        String[] words = sentence.split("\\s+");

        for (String word : words) {
            boolean shouldRemove = false;

            for (String filterWord : filterWords) {
                // Both sides are lowercased and stripped of ASCII punctuation before comparing, so
                // "Sigh." and "*sigh*" both reduce to "sigh"; a filter word made wholly of
                // punctuation becomes empty and then matches any word of at most maxDistance
                // characters.
                int distance = levenshteinDistance(word.toLowerCase().replaceAll("\\p{Punct}", ""),
                        filterWord.toLowerCase().replaceAll("\\p{Punct}", ""));

                if (distance <= maxDistance) {
                    shouldRemove = true;
                    break;
                }
            }

            if (!shouldRemove) {
                // Jika kata tidak ada kesamaan dengan kata-kata dalam filterWords, tambahkan ke kalimat hasil filter
                filteredSentence.append(word).append(" ");
            }
        }

        // trim drops the trailing space left after the last appended word.
        return filteredSentence.toString().trim();
    }

    /**
     * Edit distance counting single-character insertions, deletions and substitutions, each
     * costing 1; for "sigh" and "high" only the first letter differs, giving 1.
     */
    private static int levenshteinDistance(CharSequence lhs, CharSequence rhs) {
        if (lhs == null || rhs == null) {
            throw new IllegalArgumentException("CharSequences must not be null");
        }

        int lhsLength = lhs.length();
        int rhsLength = rhs.length();

        if (lhsLength == 0) {
            return rhsLength;
        } else if (rhsLength == 0) {
            return lhsLength;
        }

        // Swapping so lhs is the shorter string keeps the cache at the shorter length plus one
        // ints; the distance is symmetric, so the result does not change.
        if (lhsLength > rhsLength) {
            CharSequence temp = lhs;
            lhs = rhs;
            rhs = temp;
            lhsLength = rhsLength;
            rhsLength = rhs.length();
        }

        // cache holds one column of the usual table: before column j, cache[i] is the distance
        // between the first i chars of lhs and the first j-1 of rhs, starting as 0..lhsLength.
        int[] cache = new int[lhsLength + 1];
        for (int i = 0; i <= lhsLength; i++) {
            cache[i] = i;
        }

        for (int j = 1; j <= rhsLength; j++) {
            // diagonal carries the previous column's value at i-1, which the update overwrites, so
            // it is saved before each write.
            int diagonal = cache[0];
            char rhsChar = rhs.charAt(j - 1);

            cache[0] = j;
            for (int i = 1; i <= lhsLength; i++) {
                int oldDiagonal = cache[i];
                char lhsChar = lhs.charAt(i - 1);

                int cost = (lhsChar == rhsChar) ? 0 : 1;
                // Minimum of the three edit paths. For lhs "ab" and rhs "cb", at j=2, i=2 the
                // diagonal is 1 and the chars match, so the final cell, and the result, is 1.
                cache[i] = Math.min(Math.min(cache[i - 1] + 1, cache[i] + 1), diagonal + cost);
                diagonal = oldDiagonal;
            }
        }

        return cache[lhsLength];
    }

    /**
     * Removes each filter word as a literal whole-word match, in array order. Only the ends are
     * trimmed, so "a sigh now" with filter "sigh" becomes "a  now" with two inner spaces.
     */
    public static String removeSpecificText(String sentence, String[] filterWords) {
        for (String filterWord : filterWords) {
            // Regex metacharacters get a backslash through the $0 group reference, so "a.b"
            // becomes the pattern a\.b. The \b beside a leading or trailing punctuation mark only
            // holds when a word character sits on its far side.
            String regex = "\\b" + filterWord.replaceAll("[.*+?^${}()|\\[\\]\\\\]", "\\\\$0") + "\\b";
            sentence = sentence.replaceAll(regex, "");
        }

        return sentence.trim(); // Menghapus spasi yang berlebihan di awal dan akhir kalimat
    }

    private String sendMessageToOpenAI(String message) throws Exception {
        // A new client per call, with 60-second connect and read timeouts; execute below blocks,
        // so this runs only from the background task.
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(60, TimeUnit.SECONDS)  // Set the connection timeout to 60 seconds
                .readTimeout(60, TimeUnit.SECONDS)
                .build();
        // Create JSON object to pass in the request
        JSONObject json = new JSONObject();
        JSONArray messages = new JSONArray();
        JSONObject systemMessage = new JSONObject();
        systemMessage.put("role", "system");
        systemMessage.put("content", "You are Claudia Ame, an android bot assistant with a lazy attitude. also you don't need to put you name so answer with lazy answer and add some sigh.");
        messages.put(systemMessage);

        JSONObject userMessage = new JSONObject();
        userMessage.put("role", "user");
        userMessage.put("content", "Answer the question with lazy attitude and lazy answer if you can't add sigh. but if the answer  " + message);
        messages.put(userMessage);

        json.put("model", "gpt-3.5-turbo");
        json.put("messages", messages);

        // Create the request body
        RequestBody requestBody = RequestBody.create(JSON, json.toString());

        // The openai.url system property, when set, replaces the default endpoint; the key is sent
        // as a Bearer token, empty if none was loaded.
        Request request = new Request.Builder()
                .url(System.getProperty("openai.url", API_ENDPOINT))
                .header("Authorization", "Bearer " + API_KEY)
                .post(requestBody)
                .build();

        // Timing starts after the body is built, so the logged duration covers only the network
        // call and response.
        long requestStartTime = System.currentTimeMillis();
        if (listener != null) {
            listener.onRequestStarted(requestStartTime); // Notify listener about request start time
        }

        // try-with-resources closes the response on every path. The catch also receives the
        // exceptions thrown inside for an empty choices array, a non-2xx status, unreadable JSON
        // or a throwing onRequestCompleted, so each failure reaches onRequestError before being
        // rethrown.
        try (Response response = client.newCall(request).execute()) {
            long requestEndTime = System.currentTimeMillis();
            long requestDuration = requestEndTime - requestStartTime;
            System.out.println("W Request duration: " + requestDuration + " milliseconds");

            if (response.isSuccessful()) {
                // body().string() reads the whole body once; the reply is expected at
                // choices[0].message.content, and a missing or differently typed field throws,
                // which the catch reports.
                JsonObject responseJson = JsonParser.parseString(response.body().string()).getAsJsonObject();

                // Extract the "choices" array
                JsonArray choicesArray = (JsonArray) responseJson.get("choices");

                // Ensure that the "choices" array has at least one element
                if (choicesArray.size() > 0) {
                    // Extract the first element of the "choices" array which is a JSON object
                    JsonObject firstChoice = choicesArray.get(0).getAsJsonObject();

                    // Extract the "message" object within the first choice
                    JsonObject messageObject = (JsonObject) firstChoice.get("message");

                    // Extract the "content" value from the "message" object
                    String content = ((JsonPrimitive) messageObject.get("content")).getAsString();

                    // Notify listener about request completion
                    if (listener != null) {
                        listener.onRequestCompleted(content);
                    }

                    // The same text goes to the listener and back to the caller, whose task
                    // discards it.
                    return content;
                } else {
                    throw new Exception("Empty response from OpenAI API");
                }
            } else {
                // The catch below tells the listener, once.
                throw new Exception("Request to OpenAI API failed with status code: " + response.code());
            }
        } catch (Exception e) {
            System.out.println("E An exception occurred during the API call: " + e.getMessage());
            if (listener != null) {
                listener.onRequestError(); // Notify listener about error
            }
            throw e;
        }
    }

    /**
     * Strips sigh words, whatever their punctuation, before asking for a Japanese translation, so
     * the spoken text leaves them out.
     */
    private String translateTTS(String message) throws Exception{
        // After punctuation stripping and lowercasing these all reduce to "sigh", so "Sigh!" is
        // dropped too.
        String[] textToRemove = {"*sigh*", "sigh", ".sigh", ".Sigh", "Sigh."};
        // Exact matches only: any distance above 0 also drops words such as "high".
        String filteredText = removeSimilarWords(message, textToRemove, 0);
        Log.d(TAG, "translateTTS: " +filteredText);

        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(60, TimeUnit.SECONDS)  // Set the connection timeout to 60 seconds
                .readTimeout(60, TimeUnit.SECONDS)
                .build();
        // Create JSON object to pass in the request
        JSONObject json = new JSONObject();
        JSONArray messages = new JSONArray();
        JSONObject systemMessage = new JSONObject();
        systemMessage.put("role", "system");
        systemMessage.put("content", "You are Claudia Ame, an android bot assistant with a lazy attitude. also you don't need to put you name so answer with lazy answer and add some sigh.");
        messages.put(systemMessage);

        JSONObject userMessage = new JSONObject();
        userMessage.put("role", "user");
        // The filtered text is quoted and followed by "? " inside the prompt, which asks for at
        // most 70 characters; the reply length is not checked here.
        userMessage.put("content", "\""+filteredText+ "? \" translate this into Japanese (without more than 70 char, if more 70 character make short) , don't send answer you can or not, just send output the Japanese text without romaji word.");
        messages.put(userMessage);

        json.put("model", "gpt-3.5-turbo");
        json.put("messages", messages);

        // Create the request body
        RequestBody requestBody = RequestBody.create(JSON, json.toString());

        Request request = new Request.Builder()
                .url(System.getProperty("openai.url", API_ENDPOINT))
                .header("Authorization", "Bearer " + API_KEY)
                .post(requestBody)
                .build();

        // Same parsing and error path as sendMessageToOpenAI, but with no start callback, and
        // success goes to onTranslate instead of onRequestCompleted.
        try (Response response = client.newCall(request).execute()) {
            if (response.isSuccessful()) {
                JsonObject responseJson = JsonParser.parseString(response.body().string()).getAsJsonObject();

                // Extract the "choices" array
                JsonArray choicesArray = (JsonArray) responseJson.get("choices");

                // Ensure that the "choices" array has at least one element
                if (choicesArray.size() > 0) {
                    JsonObject firstChoice = choicesArray.get(0).getAsJsonObject();

                    JsonObject messageObject = (JsonObject) firstChoice.get("message");

                    String content = ((JsonPrimitive) messageObject.get("content")).getAsString();

                    // Notify listener about request completion
                    if (listener != null) {
                        listener.onTranslate(content);
                    }

                    return content;
                } else {
                    throw new Exception("Empty response from OpenAI API");
                }
            } else {
                throw new Exception("Request to OpenAI API failed with status code: " + response.code());
            }
        } catch (Exception e) {
            System.out.println("E An exception occurred during the API call: " + e.getMessage());
            if (listener != null) {
                listener.onRequestError(); // Notify listener about error
            }
            throw e;
        }
    }

    /**
     * Replaces any earlier listener; null turns all callbacks off.
     */
    public void setListener(OpenAIListener listener) {
        this.listener = listener;
    }

    /**
     * Refreshes API_KEY, then sends message on an AsyncTask; replies and network errors reach only
     * the listener, on the background thread. AsyncTask.execute and the Toast expect to be called
     * from the main thread.
     */
    @SuppressLint("StaticFieldLeak")
    public void setMessages(String message){
        try {
            String token_open_AI = ConfigStore.getString("OpenAI-API");
            // Values of five characters or fewer are ignored, as is a read that throws; either way
            // the earlier key stays.
            if (token_open_AI.length() > 5) {
                API_KEY = token_open_AI;
            }
        } catch (Exception e){
            e.printStackTrace();
        }

        if (isInternetAvailable(context)) {
                new AsyncTask<Void, Void, String>() {
                    @Override
                    public String doInBackground(Void... voids) {
                        try {
                            // Exceptions are logged and turned into null; the listener has already
                            // been told through onRequestError.
                            return sendMessageToOpenAI(message);
                        } catch (Exception e) {
                            Log.e("OpenAI", "An error occurred: " + e.getMessage());
                            e.printStackTrace();
                            return null;
                        }
                    }

                    // Left empty: results are delivered through the listener from doInBackground,
                    // not here.
                    @Override
                    public void onPostExecute(String response) {
                    }
                }.execute();
        } else {
            // Offline, the listener gets onRequestError on the calling thread, without
            // onRequestStarted.
            Log.e("OpenAI", "No internet connection available.");
            Toast.makeText(context, "no internet connection", Toast.LENGTH_SHORT).show();
            if (listener != null) {
                listener.onRequestError();
            }
        }
    }
    /**
     * Runs translateTTS on a background task with the same connectivity check and error handling
     * as setMessages, but does not reload the API key.
     */
    @SuppressLint("StaticFieldLeak")
    public void setTTS(String message){
        Log.d(TAG, "setTTS: translate TEXT");

        if (isInternetAvailable(context)) {
            new AsyncTask<Void, Void, String>() {
                @Override
                public String doInBackground(Void... voids) {
                    try {
                        return translateTTS(message);
                    } catch (Exception e) {
                        Log.e("OpenAI", "An error occurred: " + e.getMessage());
                        e.printStackTrace();
                        return null;
                    }
                }

                @Override
                public void onPostExecute(String response) {
                }
            }.execute();
        } else {
            Log.e("OpenAI", "No internet connection available.");
            Toast.makeText(context, "no internet connection", Toast.LENGTH_SHORT).show();
            if (listener != null) {
                listener.onRequestError();
            }
        }
    }

}
