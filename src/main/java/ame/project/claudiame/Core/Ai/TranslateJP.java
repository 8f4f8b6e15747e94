/*
 * Sends one message at a time to a generative chat model that is primed with a fixed translation
 * history, and reports start, reply or error to a TranslateJS listener. onConnection checks
 * connectivity and sets isSendMessageRunning. It then arms a 30 second timeout on a Handler,
 * builds the model from config, onSafeSetting and the API key, and sends the message with a
 * hand-written coroutine Continuation. The flag and the Handler are shared state: the timeout,
 * resumeWith and the catch block each clear the flag. resumeWith acts only while its Handler is
 * still the current one. Set the key and listener before calling onConnection.
 */
package ame.project.claudiame.Core.Ai;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.Handler;
import android.util.Log;

import com.google.ai.client.generativeai.Chat;
import com.google.ai.client.generativeai.GenerativeModel;
import com.google.ai.client.generativeai.type.BlockThreshold;
import com.google.ai.client.generativeai.type.Content;
import com.google.ai.client.generativeai.type.ContentKt;
import com.google.ai.client.generativeai.type.GenerateContentResponse;
import com.google.ai.client.generativeai.type.GenerationConfig;
import com.google.ai.client.generativeai.type.HarmCategory;
import com.google.ai.client.generativeai.type.SafetySetting;

import kotlin.Result;
import kotlin.Unit;

import java.net.ConnectException;
import java.util.ArrayList;
import java.util.List;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;

import kotlinx.coroutines.Dispatchers;

public class TranslateJP {

    /**
     * Read only when onConnection builds the model, so setApiKey takes effect on the next request.
     */
    private String ApiKey = "";

    private TranslateJS listener;

    /**
     * Replaced on each accepted request; resumeWith compares against it to tell whether its
     * request is still the latest. It is volatile because resumeWith may run on a coroutine
     * thread.
     */
    private volatile Handler timeoutHandler;
    /**
     * Guards against overlapping requests. It is written from onConnection, the timeout runnable
     * and resumeWith.
     */
    private volatile boolean isSendMessageRunning = false;
    private Context context;
    /**
     * 30,000 ms, which is 30 seconds.
     */
    private static final long TIMEOUT_DURATION = 30000;

    public TranslateJP(Context context) {
        this.context = context;
    }

    private GenerationConfig config() {
        // The builder's fields are set directly, then build produces the config. With topK 1, each
        // step keeps only the most likely token, and replies stop at 2048 tokens.
        GenerationConfig.Builder configBuilder = new GenerationConfig.Builder();
        configBuilder.temperature = 0.9f;
        configBuilder.topK = 1;
        configBuilder.topP = 1.0f;
        configBuilder.maxOutputTokens = 2048;
        return configBuilder.build();
    }

    /**
     * Harassment and hate speech are blocked from medium probability up; sexually explicit and
     * dangerous content only at high.
     */
    private List<SafetySetting> onSafeSetting() {
        List<SafetySetting> safetySetting = new ArrayList<>();

        safetySetting.add(new SafetySetting(HarmCategory.HARASSMENT, BlockThreshold.MEDIUM_AND_ABOVE));
        safetySetting.add(new SafetySetting(HarmCategory.HATE_SPEECH, BlockThreshold.MEDIUM_AND_ABOVE));
        safetySetting.add(new SafetySetting(HarmCategory.SEXUALLY_EXPLICIT, BlockThreshold.ONLY_HIGH));
        safetySetting.add(new SafetySetting(HarmCategory.DANGEROUS_CONTENT, BlockThreshold.ONLY_HIGH));
        return safetySetting;
    }


    public boolean isSendMessageRunning() {
        return isSendMessageRunning;
    }

    /**
     * Three user/model pairs in order, each a translation request followed by a Japanese reply.
     * The chat therefore starts as if those turns had already happened.
     */
    private List<Content> history() {
        List<Content> history = new ArrayList<>();
        // ContentKt.content takes a Kotlin builder lambda, so each helper below adds its text and
        // returns Unit.INSTANCE.
        history.add(ContentKt.content("user", TranslateJP::addCanDoTranslatePrompt));
        history.add(ContentKt.content("model", TranslateJP::addCanDoPromptJapanese));
        history.add(ContentKt.content("user", TranslateJP::addNameTranslatePrompt));
        history.add(ContentKt.content("model", TranslateJP::addNamePromptJapanese));
        history.add(ContentKt.content("user", TranslateJP::addIndonesianTranslatePrompt));
        history.add(ContentKt.content("model", TranslateJP::addIndonesianPromptJapanese));

        return history;
    }

    private static Unit addIndonesianTranslatePrompt(Content.Builder builder) {
        builder.addText("translate this into Japanese \"bagaimana hari ini bukankah sangat indah \"");
        return Unit.INSTANCE;
    }
    private static Unit addCanDoPromptJapanese(Content.Builder builder) {
        builder.addText("何ができるの？");
        return Unit.INSTANCE;
    }

    private static Unit addNameTranslatePrompt(Content.Builder builder) {
        builder.addText("translate this into Japanese \"what your name \"");
        return Unit.INSTANCE;
    }

    private static Unit addNamePromptJapanese(Content.Builder builder) {
        builder.addText("あなたの名前は何ですか？");
        return Unit.INSTANCE;
    }

    private static Unit addCanDoTranslatePrompt(Content.Builder builder) {
        builder.addText("translate this into Japanese \"what can you do \", make short");
        return Unit.INSTANCE;
    }

    private static Unit addIndonesianPromptJapanese(Content.Builder builder) {
        builder.addText("今日はどうだったか、とても素敵でしょう？");
        return Unit.INSTANCE;
    }






    /**
     * Needs the ACCESS_NETWORK_STATE permission. It only checks that the active network has a
     * Wi-Fi, cellular or Ethernet transport, so a Wi-Fi link with no route to the internet still
     * returns true.
     */
    public static boolean isInternetAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) return false;

        Network network = connectivityManager.getActiveNetwork();
        if (network == null) return false;

        NetworkCapabilities capabilities = connectivityManager.getNetworkCapabilities(network);
        return capabilities != null && (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
                || capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)
                || capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET));
    }


    /**
     * Must run on a thread with a Looper: new Handler() binds to the calling thread's looper and
     * throws otherwise, and that exception is reported from the catch. Returns at once; the result
     * arrives later through the listener.
     */
    public void onConnection(String message) {
        try {
            // Rejected before the busy flag is set, so no timeout is armed. The listener must
            // already be set for this call.
            if (!isInternetAvailable(context)) {
                listener.onRequestError("no internet");
                return;
            }

            // A call made while another request is pending is rejected with an error, not queued.
            if (isSendMessageRunning) {
                Log.d("TAG", "sendMessage is already running");
                if (listener != null) {
                    listener.onRequestError("is already running");
                }
                return;
            }

            isSendMessageRunning = true;
            timeoutHandler = new Handler();
            // If no reply has arrived after 30 seconds, this reports an error and frees the guard
            // so a new request can start. It runs on the thread that created the Handler.
            timeoutHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isSendMessageRunning) {
                        if (listener != null) {
                            listener.onRequestError("Operation timed out after 1 minutes");
                        }
                        isSendMessageRunning = false;
                    }
                }
            }, TIMEOUT_DURATION);

            // A new model and chat for each call, so no turns carry over between requests beyond
            // the fixed history.
            GenerativeModel gm = new GenerativeModel("gemini-1.0-pro", ApiKey, config(), onSafeSetting());
            Chat chat = gm.startChat(history());

            final Handler requestTimeout = timeoutHandler;
            // Kotlin passes a successful Result to resumeWith as the bare response and a failure
            // as Result.Failure, hence the two instanceof checks.
            Continuation<GenerateContentResponse> completion = new Continuation<GenerateContentResponse>() {
                @Override
                public CoroutineContext getContext() {
                    Log.d("TAG", "getContext: " + Dispatchers.getDefault());
                    return Dispatchers.getDefault();
                }

                @Override
                public void resumeWith(Object result) {
                    // A late reply, after a newer request started, leaves that request's guard and
                    // timeout alone.
                    if (requestTimeout != timeoutHandler) return;
                    // This line is also reached after the timeout has fired, so a late reply still
                    // goes to the listener after its timeout error.
                    isSendMessageRunning = false;

                    if (result instanceof GenerateContentResponse) {
                        GenerateContentResponse response = (GenerateContentResponse) result;
                        if (listener != null) {
                            listener.onRequestCompleted(response.getText().toString());
                        }
                        // Cancels the pending timeout so it cannot report an error for a request
                        // that has already finished.
                        timeoutHandler.removeCallbacksAndMessages(null);
                    } else if (result instanceof Result.Failure) {
                        Throwable ex = ((Result.Failure) result).exception;
                        Log.d("TAG", "exception " + ex);
                        timeoutHandler.removeCallbacksAndMessages(null);
                        // A ConnectException gets a fixed connection message; any other failure
                        // passes its toString.
                        if (ex instanceof ConnectException) {
                            if (listener != null) {
                                listener.onRequestError("Failed to connect. Please check your internet connection.");
                            }
                        } else {
                            if (listener != null) {
                                listener.onRequestError(ex.toString());
                            }
                        }
                    }
                }
            };
            // onRequestStarted receives the wall-clock time in ms at which the message is handed
            // off.
            if (listener != null) {
                long startTime = System.currentTimeMillis();
                listener.onRequestStarted(startTime);
            }
            
            // Returns without waiting; the reply arrives through completion.
            chat.sendMessage(message, completion);
        } catch (Exception e) {
            Log.d("TAG", "onConnection: ee " + e);
            // A setup failure cancels the timeout and clears the guard, so the next call is not
            // rejected as already running.
            if (timeoutHandler != null) {
                timeoutHandler.removeCallbacksAndMessages(null);
            }
            if (listener != null) {
                listener.onRequestError(e.toString());
            }
            isSendMessageRunning = false;
        }
    }


    /**
     * Callbacks from the timeout run on the Handler's thread, and those from resumeWith on the
     * thread that resumes the continuation.
     */
    public interface TranslateJS {
        void onRequestStarted(long startTime);
        void onRequestCompleted(String response);
        void onRequestError(String error);
    }

    public void setApiKey(String inputkey) {
        this.ApiKey = inputkey;
    }

    public void setListener(TranslateJS listener) {
        this.listener = listener;
    }
}
