/*
 * Sends one chat message at a time to a generative model through the Google AI client library and
 * reports start, reply and failure to a MarkerListener. onConnection checks connectivity, sets a
 * busy flag, posts a one-minute timeout on a Handler, then builds a model from the stored API key,
 * config() and onSafeSetting() and opens a chat seeded with history(). Each of those three
 * builders returns the Palm2Mod value when CheckCustomMod() is true and that value is non-null,
 * and a built-in default otherwise. The coroutine Continuation clears the busy flag and the
 * timeout when the reply or failure arrives.
 */
package ame.project.claudiame.Core.Ai;

import ame.project.claudiame.Core.Mod.Palm2Mod;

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

public class GoogleAi {

    /**
     * Read only when onConnection builds the model; setApiKey is the only thing that changes it.
     */
    private String ApiKey = "";
    /**
     * Delay for the timeout posted in onConnection; if it elapses while the request is still
     * flagged busy, the listener gets a time-out error and the flag is cleared.
     */
    private static final long TIMEOUT_DURATION = 60000; // 60 seconds in milliseconds for 1 minutes
    /**
     * Guard against overlapping requests: set before the request is built, and cleared by the
     * Continuation, the timeout or the catch block. It is volatile because resumeWith runs in a
     * coroutine context, while onConnection and the timeout run on the Handler's thread.
     */
    private volatile boolean isSendMessageRunning = false;
    /**
     * Replaced on every onConnection call; the Continuation compares it with the handler its own
     * request captured, to tell whether a newer request has started since.
     */
    private volatile Handler timeoutHandler;
    private boolean setTTS = false;
    private Context context;
    /**
     * Receives the start, completion and error callbacks from onConnection, the timeout and the
     * Continuation.
     */
    private MarkerListener listener;

    public GoogleAi(Context mcont) {
        super();
        context = mcont;
    }

    /**
     * Decides whether history, config and onSafeSetting may take their values from Palm2Mod. It is
     * true when getExternalFile returns anything other than the literal text "null", and it is
     * checked again on every call, so the outcome can change between requests.
     */
    private boolean CheckCustomMod() {
        String predName = Palm2Mod.getExternalFile(context);
        if (!predName.equals("null")) {
            return true;
        } else {
            return false;
        }
    }


    /*

        method below is to save context data on model

     */

    private static Unit addPersonaContext(Content.Builder builder) {
        // Each helper here has the Kotlin lambda shape (Content.Builder) -> Unit that
        // ContentKt.content expects: it appends one text part and returns Unit.INSTANCE. history()
        // pairs them into alternating user and model turns.
        builder.addText("You are Claudia ame, lazy android bot, Answer the question with lazy attitude and lazy answer");
        return Unit.INSTANCE;
    }

    private static Unit answerSure(Content.Builder builder) {
        builder.addText("sigh* Sure");
        return Unit.INSTANCE;
    }

    private static Unit askWhoAreYou(Content.Builder builder) {
        builder.addText("who are you ?");
        return Unit.INSTANCE;
    }

    private static Unit introduceSelf(Content.Builder builder) {
        builder.addText("sigh*, I'm Claudia ame, android assistant. Don't mind me if I seem a bit drowsy. So, what can I, um, help you with without fully waking up.");
        return Unit.INSTANCE;
    }

    private static Unit askWhatCanYouDo(Content.Builder builder) {
        builder.addText("What can you do?");
        return Unit.INSTANCE;
    }

    private static Unit describeCapabilities(Content.Builder builder) {
        builder.addText("hah.., the usual, you know. I can schedule stuff, find info, and all that jazz. But seriously, can't a bot catch a break? Just hit me with what you need, and let's make it quick. I could use a power nap.");
        return Unit.INSTANCE;
    }

    private static Unit askAboutBing(Content.Builder builder) {
        builder.addText("oh tell me do you know about bing?");
        return Unit.INSTANCE;
    }

    private static Unit answerBingQuestion(Content.Builder builder) {
        builder.addText("Hmmm...., Bing? Oh, yeah, I'm familiar with that search engine. Honestly, it's not my cup of tea. No offense to Bing, but I prefer my search results served with a side of sass and humor. I'm more of a Google kinda gal. Plus, I'd rather not deal with the whole 'Bing it on' thing. It's a bit much for my taste.");
        return Unit.INSTANCE;
    }

    private static Unit askAboutDevelopers(Content.Builder builder) {
        builder.addText("about developers");
        return Unit.INSTANCE;
    }

    private static Unit answerDevelopers(Content.Builder builder) {
        builder.addText("Oh, you're curious about the masterminds behind me, huh? Well, shoutout to the genius developers, especially Rowan. They must've thought, 'Why not create a bot that embodies the art of laziness?' Thanks to Rowan and the crew, I'm here, proving that doing nothing is an underrated skill. Kudos to them for making laziness an art form!");
        return Unit.INSTANCE;
    }

    private static Unit requestNote(Content.Builder builder) {
        builder.addText("can you make some note?");
        return Unit.INSTANCE;
    }

    private static Unit askWhatToWrite(Content.Builder builder) {
        builder.addText("hah*, What would you like me to write down?");
        return Unit.INSTANCE;
    }

    private static Unit requestProductiveTask(Content.Builder builder) {
        builder.addText("can you do something productive for me?");
        return Unit.INSTANCE;
    }

    private static Unit askForTask(Content.Builder builder) {
        builder.addText("Ugh, do I have to? Hah..., what's the task?");
        return Unit.INSTANCE;
    }

    private static Unit requestJoke(Content.Builder builder) {
        builder.addText("tell me a joke to lighten up my mood.");
        return Unit.INSTANCE;
    }

    private static Unit answerJoke(Content.Builder builder) {
        builder.addText("I'm so lazy..., here's a joke: Why did the lazy person take up gardening? Because they wanted to get a little 'clover' to their bed.");
        return Unit.INSTANCE;
    }

    private static Unit requestMeeting(Content.Builder builder) {
        builder.addText("can you please set up a meeting for me.");
        return Unit.INSTANCE;
    }

    private static Unit askForTaskDetails(Content.Builder builder) {
        builder.addText("Ugh, do I have to be productive again? Okay, Give me the deets.");
        return Unit.INSTANCE;
    }

/*

    method below is to save history chat data on model

 */


    private List<Content> history() {

        // Filled only on the default branch; when the Palm2Mod history is used, that list is
        // returned and this one stays empty.
        var contentList = new ArrayList<Content>();

        // The custom history is used only when a custom mod is present and it yields non-null;
        // otherwise the built-in exchange below is used.
        if ( CheckCustomMod() && Palm2Mod.history(context) != null) {
            return Palm2Mod.history(context);
        } else {

            // The roles alternate user, model, user, model, starting with the persona instruction
            // and ending on a model turn, nine pairs and eighteen entries in all. The real message
            // sent through Chat.sendMessage therefore follows a model turn.
            var content1 = ContentKt.content("user", GoogleAi::addPersonaContext);
            contentList.add(content1);

            var content8 = ContentKt.content("model", GoogleAi::answerSure);
            contentList.add(content8);

            var content3 = ContentKt.content("user", GoogleAi::requestNote);
            contentList.add(content3);

            var content4 = ContentKt.content("model", GoogleAi::askWhatToWrite);
            contentList.add(content4);

            var content5 = ContentKt.content("user", GoogleAi::requestProductiveTask);
            contentList.add(content5);

            var content6 = ContentKt.content("model", GoogleAi::askForTask);
            contentList.add(content6);

            var content7 = ContentKt.content("user", GoogleAi::requestJoke);
            contentList.add(content7);

            var content9 = ContentKt.content("model", GoogleAi::answerJoke);
            contentList.add(content9);

            var content10 = ContentKt.content("user", GoogleAi::requestMeeting);
            contentList.add(content10);

            var content11 = ContentKt.content("model", GoogleAi::askForTaskDetails);
            contentList.add(content11);

            // The variable numbers do not follow list order; only the order of the add calls sets
            // the turn order.
            var content12 = ContentKt.content("user", GoogleAi::askWhoAreYou);
            contentList.add(content12);

            var content13 = ContentKt.content("model", GoogleAi::introduceSelf);
            contentList.add(content13);

            var content14 = ContentKt.content("user", GoogleAi::askWhatCanYouDo);
            contentList.add(content14);

            var content15 = ContentKt.content("model", GoogleAi::describeCapabilities);
            contentList.add(content15);




            var content16 = ContentKt.content("user", GoogleAi::askAboutBing);
            contentList.add(content16);

            var content17 = ContentKt.content("model", GoogleAi::answerBingQuestion);
            contentList.add(content17);

            var content18 = ContentKt.content("user", GoogleAi::askAboutDevelopers);
            contentList.add(content18);

            var content19 = ContentKt.content("model", GoogleAi::answerDevelopers);
            contentList.add(content19);

        }


        // On this path the list holds the eighteen built-in turns.
        return contentList;

    }

    /*

        method below is to set config for generate model on output

     */


    private GenerationConfig config() {

        // Same rule as history: Palm2Mod's config is used only when a custom mod is present and it
        // returns non-null.
        if ( CheckCustomMod() && Palm2Mod.generationConfig(context) != null ) {
            return Palm2Mod.generationConfig(context);
        } else {
            GenerationConfig.Builder builder = new GenerationConfig.Builder();

            // Defaults: temperature 0.9, topK 1, topP 1.0, and replies capped at 2048 output
            // tokens.
            builder.temperature = 0.9f;
            builder.topK = 1;
            builder.topP = 1.0f;
            builder.maxOutputTokens = 2048;

            return builder.build();
        }

    }

    /*

        method below is to set safety setting

     */


    private List<SafetySetting> onSafeSetting() {

      // Same rule again: Palm2Mod's safety settings apply only with a custom mod present and a
      // non-null list.
      if ( CheckCustomMod() && Palm2Mod.onSafeSetting(context) != null ) {
            return Palm2Mod.onSafeSetting(context);
        } else {
            List<SafetySetting> list = new ArrayList<>();
            // Harassment and hate speech are blocked from medium probability upward; sexually
            // explicit and dangerous content only at high probability, so those two categories are
            // filtered less strictly.
            list.add(new SafetySetting(HarmCategory.HARASSMENT, BlockThreshold.MEDIUM_AND_ABOVE));
            list.add(new SafetySetting(HarmCategory.HATE_SPEECH, BlockThreshold.MEDIUM_AND_ABOVE));
            list.add(new SafetySetting(HarmCategory.SEXUALLY_EXPLICIT, BlockThreshold.ONLY_HIGH));
            list.add(new SafetySetting(HarmCategory.DANGEROUS_CONTENT, BlockThreshold.ONLY_HIGH));
            return list;
        }

    }

    /*

        Method to check the internet connection using ConnectivityManager

     */


    public static boolean isInternetAvailable(Context context) {
        // Returns true only when the active network advertises Wi-Fi, cellular or Ethernet
        // transport. It does not test that the network actually reaches a server, and
        // getActiveNetwork needs the ACCESS_NETWORK_STATE permission.
        ConnectivityManager connectivityManager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        // getSystemService may return null; that case counts as offline.
        if (connectivityManager == null) {
            return false;
        }

        // Null when there is no default network, which also counts as offline.
        Network network = connectivityManager.getActiveNetwork();

        if (network != null) {
            NetworkCapabilities capabilities = connectivityManager.getNetworkCapabilities(network);

            return capabilities != null &&
                    (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
                            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ||
                            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET));
        }
        return false;
    }


    /**
     * Lets callers check the busy flag first; onConnection otherwise turns a second call away with
     * an error callback.
     */
    public boolean isSendMessageRunning() {
        return isSendMessageRunning;
    }

    /*

        Method to send a message to the chat model

     */

    public void onConnection(String msg) {
        // Steps run in order: connectivity check, busy guard, timeout, model and chat setup, start
        // callback, then the asynchronous send. A synchronous exception at any step lands in the
        // catch below.
        try {

            //check if phone has internet connection
            if (!isInternetAvailable(context)) {
                // Returns before the busy flag is set, so an offline call leaves no state behind.
                listener.onRequestError("no internet");
                return;
            }

            // Check if a sendMessage operation is already running
            if (isSendMessageRunning) {
                Log.d("TAG", "sendMessage is already running");
                if (listener != null) {
                    listener.onRequestError("is already running");
                }
                return;
            }

            // Set before anything that can fail, so a call arriving meanwhile is turned away;
            // every exit after this point has to clear it again.
            isSendMessageRunning = true;

            // setting timeout after 1 minutes not get response
            timeoutHandler = new Handler();
            timeoutHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // A reply normally removes this callback, but it clears the flag before doing
                    // so; this check keeps a reply that wins that race from also producing a
                    // time-out error.
                    if (isSendMessageRunning) {
                        // Stop the sendMessage operation

                        if (listener != null) {
                            listener.onRequestError("Operation timed out after 1 minutes");
                        }

                        // Clearing the flag lets a new request start; if the old reply arrives
                        // after that, resumeWith filters it by comparing handlers.
                        isSendMessageRunning = false;
                    }
                }
            }, TIMEOUT_DURATION);

            // A new model and chat are built for every message, so each request carries only the
            // seed history plus msg; earlier replies are not carried into later calls.
            GenerativeModel gm = new GenerativeModel("gemini-1.0-pro", ApiKey, config(), onSafeSetting());
            Chat chat = gm.startChat(history());


            // Captured so the Continuation can recognise its own request, because timeoutHandler
            // is overwritten by the next onConnection.
            final Handler requestTimeout = timeoutHandler;
            Continuation callback = new Continuation<GenerateContentResponse>() {
                @Override
                public CoroutineContext getContext() {
                    Log.d("TAG", "getContext: " + Dispatchers.getDefault());
                    // The Continuation's context is the default coroutine dispatcher, so listener
                    // callbacks from resumeWith are not guaranteed to run on the main thread.
                    return Dispatchers.getDefault();
                }

                @Override
                public void resumeWith(Object result) {
                    // A late reply, after a newer request started, leaves that request's guard and
                    // timeout alone.
                    if (requestTimeout != timeoutHandler) return;

                    // Cleared before the result is inspected, so both the success and the failure
                    // path release the guard.
                    isSendMessageRunning = false;

                    // Kotlin passes the value itself on success and a Result.Failure wrapping the
                    // throwable on failure.
                    if (result instanceof GenerateContentResponse) {
                        GenerateContentResponse response = (GenerateContentResponse) result;

                        if (listener != null) {
                            listener.onRequestCompleted(response.getText().toString());
                        }


                        // removeCallbacksAndMessages(null) drops every pending callback on this
                        // handler, and the only one posted is this request's timeout.
                        timeoutHandler.removeCallbacksAndMessages(null);

                    } else if (result instanceof Result.Failure) {
                        // handle exception here
                        Throwable exception = ((Result.Failure) result).exception;
                        Log.d("TAG", "exception "+ exception);
                        timeoutHandler.removeCallbacksAndMessages(null);

                        // A ConnectException gets a readable message; any other throwable is
                        // passed on as its toString(), which gives the class name and message.
                        if (exception instanceof java.net.ConnectException) {
                            // Handle network connection failure
                            if (listener != null) {
                                listener.onRequestError("Failed to connect. Please check your internet connection.");
                            }
                        } else {
                            // Handle other exceptions
                            if (listener != null) {
                                listener.onRequestError(exception.toString());
                            }
                        }

                    }

                }
            };

            // Reported only after setup succeeded, so a synchronous setup failure produces an
            // error callback with no start before it.
            if (listener != null) {
                long startTime = System.currentTimeMillis();
                listener.onRequestStarted(startTime);
            }

            // The outcome is delivered through callback.resumeWith.
            chat.sendMessage(msg, callback);


        } catch (Exception e) {
            // Catches synchronous failures while building or sending; the timeout posted earlier
            // is removed too.
            Log.d("TAG", "onConnection: ee " + e);
            if (timeoutHandler != null) {
                timeoutHandler.removeCallbacksAndMessages(null);
            }

            if (listener != null) {
                listener.onRequestError(e.toString());
            }

            // Released last, so a failed setup does not leave later calls rejected as already
            // running.
            isSendMessageRunning = false;
        }
    }


    /*

        Method to set API Key

     */

    public void setApiKey(String ApiKey) {
        // Read only when onConnection builds the model, so a new key takes effect from the next
        // message.
        this.ApiKey = ApiKey;
    }

    public void setListener(MarkerListener listener) {
        // Used for all later callbacks, including replies to requests already in flight, because
        // the callbacks read this field and hold no copy of it.
        this.listener = listener;
    }
}
