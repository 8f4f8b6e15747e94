/*
 * Sends one prompt to a text chat model over HTTPS as an AsyncTask and reports the outcome to a
 * JsonRequestListener. Callers set the API key, listener, message and voice context, then execute
 * the task. onPreExecute fires the start callback, and doInBackground builds the JSON body with
 * getPromptMessage and POSTs it. onPostExecute then passes on the first candidate's content, or
 * the failure text kept in error.
 */
package ame.project.claudiame.Core.Ai;

import android.os.AsyncTask;
import android.util.Log;

import org.json.JSONObject;

import org.json.JSONArray;
import org.json.JSONException;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class GoogleMarker extends AsyncTask<Void, Void, String> {

    private static final String TAG = GoogleMarker.class.getSimpleName();

    private String promptMessage;

    private String apiKey;
    private JsonRequestListener listener;

    /**
     * Selects the prompt language: exactly "ID" chooses the Indonesian persona and any other value
     * the English one. It has to be set before execution, because equals is called on it.
     */
    private String voice_context;

    /**
     * Written by doInBackground on failure and read by onPostExecute; AsyncTask runs those two in
     * order.
     */
    private String error;

    /**
     * Sampling values copied into the request body as numbers; they are package-private, so code
     * in this package can change them before execution.
     */
    double temperature = 0.55;
    int topK = 40;
    double topP = 0.95;
    int candidateCount = 1;

    /**
     * Builds the whole request body by string concatenation: a persona context, one example
     * exchange, the user's message with a style instruction appended, and the sampling fields.
     * Only the message is escaped, because the fixed text is already written as valid JSON string
     * content.
     */
    public String getPromptMessage() {
        String api;
        // the message is placed inside a JSON string literal, so it has to be escaped
        String message = escapeJson(promptMessage);
        if (voice_context.equals("ID")) {
            api = "{ \"prompt\": { \"context\": \"Kamu adalah Claudia Ame, asisten bot android dengan sikap malas. Kamu juga tidak perlu menyebutkan namamu jadi jawablah dengan jawaban yang malas dan tambahkan sedikit desahan.\", \"examples\": [ { \"input\": { \"content\": \"bisakah kamu membuat catatan?\" }, \"output\": { \"content\": \"*haaah..,* Tentu, saya bisa membuatkan beberapa catatan untukmu. Apa yang ingin di tulis?\" } } ], \"messages\": [ { \"content\": \"" + message + ", answer using bahasa indonesia and lazy answer.\" }] }, \"temperature\": " + temperature + ", \"top_k\": " + topK + ", \"top_p\": " + topP + ", \"candidate_count\": " + candidateCount + "}";

        }  else {
            api = "{ \"prompt\": { \"context\": \"You name are Claudia Ame, an android bot assistant with a lazy attitude. also you don't need to put your name so answer with lazy answer and add some sigh.\", \"examples\": [ { \"input\": { \"content\": \"can you make some note?\" }, \"output\": { \"content\": \"*sigh* Sure, I can make some notes for you. What would you like me to write down?\" } } ], \"messages\": [ { \"content\": \"" + message + ", answer with lazy answer.\" }] }, \"temperature\": " + temperature + ", \"top_k\": " + topK + ", \"top_p\": " + topP + ", \"candidate_count\": " + candidateCount + "}";
        }
        return api;
    }

    /**
     * JSONObject.quote escapes quotes, backslashes and control characters and wraps the result in
     * quotes. The outer quotes are cut off because the caller supplies its own, so say "hi"
     * becomes say \"hi\". A null message becomes the text null inside the string.
     */
    private static String escapeJson(String value) {
        if (value == null) {
            return "null";
        }
        String quoted = JSONObject.quote(value);
        return quoted.substring(1, quoted.length() - 1);
    }

    public interface JsonRequestListener {
        void onRequestStarted(long startTime);
        void onRequestCompleted(String response);
        void onRequestError(String errorMessage);
    }

    @Override
    public void onPreExecute() {
        if (listener != null) {
            long startTime = System.currentTimeMillis();
            listener.onRequestStarted(startTime);
        }
    }

    public void setApiKey(String apiKey) {
        this.apiKey = apiKey;
    }

    public void setListener(JsonRequestListener listener) {
        this.listener = listener;
    }

    public void setMessage(String promptMessage) {
        this.promptMessage = promptMessage;
    }

    public void setVoiceContext(String voice_context) {
        this.voice_context = voice_context;
    }

    @Override
    public String doInBackground(Void... params) {
        try {

            // The key goes into the key query parameter exactly as given.
            String apiUrl = "https://generativelanguage.googleapis.com/v1beta3/models/chat-bison-001:generateMessage?key=" + apiKey;

            String jsonRequestData = getPromptMessage();

            URL url = new URL(apiUrl);
            HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setRequestMethod("POST");
            urlConnection.setRequestProperty("Content-Type", "application/json");
            urlConnection.setDoOutput(true);
            urlConnection.setDoInput(true);

            // Try-with-resources closes the stream, which ends the request body before the
            // response code is read.
            try (DataOutputStream outputStream = new DataOutputStream(urlConnection.getOutputStream())) {
                outputStream.write(jsonRequestData.getBytes(StandardCharsets.UTF_8));
                outputStream.flush();
            }

            int responseCode = urlConnection.getResponseCode();
            Log.d(TAG, "doInBackground: " + responseCode);

            StringBuilder response = new StringBuilder();
            // getInputStream throws on HTTP error codes, so errors end up in the catch, which keeps
            // the cause for onPostExecute.
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    response.append(line);
                }
            } finally {
                // Disconnects even when reading fails.
                urlConnection.disconnect();
            }
            return response.toString();
        } catch (Exception e) {
            e.printStackTrace();
            error = e.toString();
        }
        // A null result makes onPostExecute report the failure kept in error.
        return null;
    }

    @Override
    public void onPostExecute(String result) {
        if (listener != null) {
            if (result != null) {
                try {

                    Log.d(TAG, "Complete JSON Response: " + result);

                    // A missing candidates array makes getJSONArray throw JSONException, which is
                    // reported as an error. Otherwise the first candidate's content value is
                    // passed on as a string.
                    JSONObject jsonObject = new JSONObject(result);
                    JSONArray candidatesArray = jsonObject.getJSONArray("candidates");
                    if (candidatesArray.length() > 0) {
                        JSONObject candidate = candidatesArray.getJSONObject(0);
                        if (candidate.has("content")) {
                            Object outputObject = candidate.get("content");
                            String output = outputObject.toString(); // Convert the output to a string if needed

                            // Pass the final JSON output to the listener
                            listener.onRequestCompleted(output);

                        } else {
                            listener.onRequestError("No 'output' field in JSON response");
                        }
                    } else {
                        listener.onRequestError("No candidates in JSON response");
                    }
                } catch ( JSONException e) {
                    e.printStackTrace();
                    listener.onRequestError(e.toString());
                }
            } else {
                // Holds the exception text that doInBackground recorded.
                listener.onRequestError(error);
            }
        }
    }
}
