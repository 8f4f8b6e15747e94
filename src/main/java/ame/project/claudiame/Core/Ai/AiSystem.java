/*
 * Sends a user question to OpenAI or a GoogleAi client, chosen from ConfigStore settings, then
 * shows or speaks the reply through a Live2D model. setMessage picks the path with
 * getConfigStatus, starts the spinning restart button and the loading sound, and registers
 * listeners. Their callbacks either show the text with setOutput or, with TTS on, translate it and
 * pass it to TextToSpeech, whose onFinish plays the audio. Shared fields carry state between these
 * callbacks: onRunning blocks overlapping OpenAI sends, output_string keeps the reply until speech
 * is built, and shouldRotate drives the spin loop. setComment, setButtonRestart and setSystemUtils
 * must run before setMessage, and view changes are posted to the main looper.
 */
package ame.project.claudiame.Core.Ai;

import config.ConfigReader;

import ame.project.claudiame.Activity.HomeScreen;
import ame.project.claudiame.Core.Mod.SoundMod;
import ame.project.claudiame.Core.Mod.SoundUtils;
import ame.project.claudiame.Core.Root.Comment;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import audio.SoundEntry;
import app.audio.SoundPlayer;
import app.audio.AudioListenerAdapter;
import app.ui.UiUtils;

import live2d.CacheConfig;

import assets.AssetPathHelper;
import app.live2d.support.AudioSessionHolder;

import config.ConfigStore;

import java.util.List;

public class AiSystem {

    private static final String TAG = "Ai System";
    /**
     * Chat sheet that shows questions and replies; setMessage dereferences it first, so it must be
     * set before any send.
     */
    private Comment comment;

    private final Context context;
    private OpenAI openAI;
    private GoogleAi googleAi;

    private TextToSpeech textToSpeech;
    /**
     * Cleared when an OpenAI or GoogleAi request starts and set again on completion, error or
     * translation; setOpenAI sends nothing while it is false.
     */
    boolean onRunning;

    /**
     * Last text passed to setMessage, which the restart button sends again.
     */
    private String question;

    /**
     * Reply kept while translation and speech are produced; setTextToSpeech and the TTS onFinish
     * both read it, so it must be assigned before either runs.
     */
    String output_string;
    /**
     * Polled by the rotation runnable on each tick; clearing it ends the loop.
     */
    private boolean shouldRotate = false;

    /**
     * True from setMessage until stopRotationAnimation or setAudioError; getEnable exposes it.
     */
    public boolean isEnable = false;
    /**
     * Live2D cache whose model matrix is reset and whose expression is set to "loading" when a
     * request starts.
     */
    private CacheConfig manager;
    /**
     * Sound player whose context and model the output, loading and TTS sounds use; setOutput and
     * setLoadingAnimation read its context outside their try blocks, so a missing player throws
     * there.
     */
    private SoundPlayer systemUtils;

    public AiSystem(Context context, CacheConfig manager) {
        this.context = context;
        this.manager = manager;
        // Only creates the service clients; the comment, restart button and sound player arrive
        // later through their setters.
        instance();
    }

    /**
     * Returns the stored key only when it is longer than 6 characters: a 6-character value gives
     * null, a 7-character one is returned.
     */
    private String getAPI(String place) {
        //read the stored api key
        String openAIAPI = ConfigStore.get(place);

        if (openAIAPI != null && openAIAPI.length() > 6) {
            return openAIAPI;
        } else {
            return null;
        }

    }

    //check whether response and action is enabled
    private boolean getActionConfig() {
        String config = ConfigStore.get("Response and Action");
        if(config.equals("11")) return true;
        else return false;
    }

    /**
     * Builds the service choice that setMessage dispatches on; a false status sends the question
     * through setTestedAPI.
     */
    private AIConfig getConfigStatus() {
        //cek status configuration
        String controllerOpenAI = ConfigStore.get("OpenAi Controller");
        String controllerPaLM2 = ConfigStore.get("PaLM2 Controller");
        String apiOpenAI = ConfigStore.get("OpenAI-API");
        String apiPaLM2 = ConfigStore.get("Palm2-API");

        // The choice depends on which single controller value equals "8". OpenAi Controller "8"
        // alone selects palm2 if the Palm2-API key has more than 10 characters. PaLM2 Controller
        // "8" alone selects openai if the OpenAI-API key does. Both or neither being "8", or a
        // short key, falls through to the false result.
        if("8".equals(controllerOpenAI) && !"8".equals(controllerPaLM2)) {
            if(apiPaLM2 != null && apiPaLM2.length() > 10) return new AIConfig(true,"palm2");
        } else if("8".equals(controllerPaLM2) && !"8".equals(controllerOpenAI)) {
            if(apiOpenAI != null && apiOpenAI.length() > 10) return new AIConfig(true,"openai");
        }

        return new AIConfig(false, "Configuration not updated.");
    }

    //cek tts status
    final boolean getTTSConfig() {
        // The stored value must be non-null, because equals is called on it; only "11" enables
        // speech.
        String config = ConfigStore.get("TTS");
        if(config.equals("11")) return true;
        else return false;
    }

    private void instance() {
        //init the ai services
        openAI = new OpenAI(context);
        googleAi = new GoogleAi(context);
        textToSpeech = new TextToSpeech(context);

        onRunning = true;
        // Nothing asked yet: the restart button, wired from the start, has nothing to resend.
        question = "";
    }

    private ImageView restart;
    public void setComment(Comment comment) {
        this.comment = comment;
    }

    public void setButtonRestart(ImageView restart) {
        this.restart = restart;
    }

    private void beginAudioRotation() {
        startRotationAnimation(restart);
    }

    /**
     * Spins the same restart button as beginAudioRotation; the two differ only in the static entry
     * that calls them.
     */
    private void beginMessageRotation() {
        startRotationAnimation(restart);

    }

    public void setMessage(String str) {
        // Opens the sheet and marks the exchange busy before dispatching, so the UI shows activity
        // even if the send returns early.
        AIConfig msgConfig = getConfigStatus();
        comment.setSheetBehaviorBoolean(true);
        this.isEnable = true;
        if(msgConfig.getStatus()) {
            //check current system config
            if(msgConfig.getMesasges().equals("openai")) {
                //init openai connection
                setOpenAI(str);
            } else if(msgConfig.getMesasges().equals("palm2")) {
                setGoogleMarker(str);
            }
        }
        else {
            setTestedAPI(str);
        }
        // Stored after dispatch, so a restart click sends this text again.
        this.question = str;
        comment.setQuestion(str);
        // The listener is registered on every call. onFinish plays the generated audio, shows
        // output_string without the flag setOutput passes, and stops the spin. onError stops the
        // spin and shows the error sound on the main looper.
        textToSpeech.setListener(new TextToSpeech.TextToSpeechListener() {
            @Override
            public void onStatusEvent(String response) {
                Log.d(TAG, "onStatusEvent: "+ response);
            }

            @Override
            public void onSpeechGenerated(String response) {
                Log.d(TAG, "onSpeechGenerated: "+ response);
            }
            @Override
            public void onError(String status) {
                Log.d(TAG, "onError: "+ status);
                // The views are touched on the main looper.
                new Handler(Looper.getMainLooper()).post(() -> {
                    stopRotationAnimation();
                    setAudioError();
                });
            }
            @Override
            public void onFinish(String response) {
                Log.d(TAG, "TTS Finish:");
                playTTS();
                comment.setCommentText(output_string,false);
                stopRotationAnimation();
            }

        });

        // Re-bound on every send, so the button always resends the most recent question.
        restart.setOnClickListener(view -> handleRestartClick(view));
    }

    // ClickDispatcher kind 0 (the restart button's listener) calls it this way.
    static void onRestartClick(AiSystem aiSystem, View view) {
        aiSystem.handleRestartClick(view);
    }

    private void handleRestartClick(View view) {
        Log.d(TAG, "se restart:");
        // Resends only when a question exists and the sheet's question is not "closed". For
        // example, after "hi" was sent, a click runs setMessage("hi") again, which restarts the
        // spin and loading sound.
        if (!question.isEmpty() && !comment.getQuestion().equals("closed")) {
            // setMessage starts the rotation when it sends the question.
            setMessage(question);
        }
    }

    private void playTTS() {
        try {
            // Plays what the shared player holds with this sound player's context and model, then
            // attaches a listener built on the same sound player; any exception, including a
            // missing player, is only logged.
            AudioSessionHolder.getSharedPlayer().play(systemUtils.context, systemUtils.live2DManager);
            AudioListenerAdapter callback = new AudioListenerAdapter(systemUtils, 0);
            AudioSessionHolder.getSharedPlayer().listener = callback;
        } catch (Exception e) {
            Log.d("SystemUtils", "setAudioTTS ERROR: " + e);
        }
    }

    final void setAudioError() {
        // Stops the spin, plays the "A error" controller sound, closes the sheet and clears the
        // busy flag; setFinalLoadingAnimation also runs inside stopRotationAnimation.
        stopRotationAnimation();
        systemUtils.handleController("A error");
        comment.setSheetBehaviorBoolean(false);
        isEnable = false;
        setFinalLoadingAnimation();
    }

    private void setAudioStarter() {
        // The spin and loading sound start on the main looper because this may be called from a
        // listener thread.
        new Handler(Looper.getMainLooper()).post(() -> beginAudioRotation());
    }

    // AiSystemRunner (mode 1 and 0) runs the two rotations this way.
    static void startAudioRotation(AiSystem aiSystem) {
        aiSystem.beginAudioRotation();
    }

    static void startMessageRotation(AiSystem aiSystem) {
        aiSystem.beginMessageRotation();
    }

    private void setOpenAI(String query) {
        //connect to openai
        String OpenAIAPI = getAPI("OpenAI-API");

        // getAPI needs more than 6 characters here, while the openai choice already required more
        // than 10 for the same key.
        if(OpenAIAPI != null) {
            if(!onRunning) { //check whatever the process is need to sending
                return;
            } else {
                // The spin starts before the listener is set and the request is sent, so an
                // immediate error still has a spin to stop.
                setAudioStarter();
                openAI.setListener(new OpenAIListener() {
                    @Override
                    public void onRequestStarted(long response) {
                        Log.d(TAG, "onRequestStarted: " + response);
                        onRunning = false;
                    }

                    @Override
                    public void onRequestCompleted(String response) {
                        onRunning = true; //returned to the normal state

                        // With TTS on, the reply goes to openAI.setTTS and is kept in
                        // output_string. The spin then keeps running until TextToSpeech finishes
                        // or fails, after onTranslate hands over the translated text.
                        if(getTTSConfig()) {
                            //set text to speech based on the command
                            openAI.setTTS(response);
                            output_string = response;

                        } else {
                            new Handler(Looper.getMainLooper()).post(() -> {
                                setOutput(response);
                                stopRotationAnimation();
                            });
                        }
                        Log.d(TAG, "onRequestCompleted: " + response);
                    }

                    @Override
                    public void onRequestError() {
                        Log.d(TAG, "onRequestError: ");
                        new Handler(Looper.getMainLooper()).post(() -> {
                            setAudioError();
                            stopRotationAnimation();
                        });
                        // Reset even on failure, so the next setMessage can send.
                        onRunning = true;
                    }

                    @Override
                    public void onTranslate(String translate) {
                        Log.d(TAG, "onTranslate: " + translate);
                        setTextToSpeech(translate); //set tts
                        onRunning = true; //returned to the normal state
                    }
                });
                // sent once the listener is set: without a network setMessages reports the error at once
                openAI.setMessages(query);
            }

        }
    }

    //show the output text and play the matching output sound
    final void setOutput(String str) {
        comment.setCommentText(str, true);
        Context context = systemUtils.context;
        try {
            String soundOutput = SoundPlayer.findClosestKey("I lazy", SoundPlayer.SOUND_PATHS);
            String textOutput = SoundPlayer.findClosestKey("I lazy", SoundPlayer.TEXT_PATHS);
            if (soundOutput != null && textOutput != null) {
                Log.d("SystemUtils", "Sound Output: ".concat(soundOutput));
                Log.d("SystemUtils", "Text Output: ".concat(textOutput));
                SoundUtils utils = SoundPlayer.findSoundUtils("I lazy");
                //the model setting is stored under the hex form of "Model"
                byte[] bytes = "Model".getBytes();
                StringBuilder builder = new StringBuilder();
                // Each byte becomes two upper-case hex digits, so the five characters give a
                // ten-character key.
                int length = bytes.length;
                for (int i = 0; i < length; i++) {
                    builder.append(String.format("%02X", Byte.valueOf(bytes[i])));
                }
                List<SoundMod.AudioItem> list = SoundMod.readAudioSetting(context, ConfigStore.get(builder.toString()),
                        utils.getRoot_node(), utils.getName_node());
                if (list != null && !list.isEmpty()) {
                    SoundMod.AudioItem item = SoundPlayer.pickRandom(list);
                    if (item != null) {
                        Log.d("TAG", "Random File: " + item.getFile() + ", Text: " + item.getText());
                        systemUtils.playModSound(item.getFile(), item.getText());
                        // A mod sound was played, so the asset fallback below is skipped.
                        return;
                    }
                }
                // The asset entry under Sound/ names the file to play and the message id whose
                // text is loaded alongside it.
                SoundEntry entry = ConfigReader.read(AssetPathHelper.open(context, "Sound/".concat(soundOutput)));
                String file = entry.fileName;
                AssetPathHelper.readText(context, textOutput, entry.messageId);
                systemUtils.playAssetSound(soundOutput, file);
            } else {
                System.out.println("No matching output found for the controller: I lazy");
            }
        } catch (Exception e) {
            // Lookup or playback failures are only logged; the reply text is already on screen.
            Log.e("SystemUtils", "setControllerWithoutEvent: ]" + e);
        }
    }

    private void setGoogleMarker(String query) {
        String isPaLM2API = getAPI("Palm2-API");

        if(isPaLM2API != null) {
            // A send still in progress makes this call a no-op, and no spin is started.
            if(googleAi.isSendMessageRunning()) {
                Log.d(TAG, "setGoogleMarker: is running");
                return;
            }

            // Each send gets a fresh client carrying this call's key and listener.
            googleAi = new GoogleAi(context);;

            setAudioStarter();
            googleAi.setApiKey(isPaLM2API);
            googleAi.setListener(new ReplyHandler(this) {
                @Override
                public void onRequestStarted(long response) {
                    Log.d(TAG, "onRequestStarted: " + response);
                    onRunning = false;
                }

                @Override
                public void onRequestCompleted(String response) {
                    Log.d(TAG, "onRequestCompleted: " + response);
                    onRunning = true; //returned to the normal state

                    // With TTS on, the reply is translated on the main looper and stored for
                    // setTextToSpeech; the spin stops when speech finishes or fails.
                    if(getTTSConfig()) {
                        new Handler(Looper.getMainLooper()).post(() -> {
                            translateJP(response);
                        });

                        output_string = response;

                    } else {
                        new Handler(Looper.getMainLooper()).post(() -> {
                            setOutput(response);
                        });

                        stopRotationAnimation();

                    }
                }

                @Override
                public void onRequestError(String response) {
                    Log.d(TAG, "onRequestError: " + response);
                    // The error sound and spin stop come 2000 ms after the failure, while
                    // onRunning is reset at once.
                    new Handler(Looper.getMainLooper()).postDelayed(() -> {
                        setAudioError();
                        stopRotationAnimation();
                    }, 2000);

                    onRunning = true;
                }
            });
            googleAi.onConnection(query);
        } else {
            // Without a usable key (6 characters or fewer) the error path runs at once.
            setAudioError();
        }
    }

    private void setTextToSpeech(String str) {
        // Sends both the stored reply and the translated text to TextToSpeech.
        textToSpeech.execute(output_string, str);

    }

    private void setTestedAPI(String query) {
        //this is the default key used until the user configures an api
        Log.d(TAG, "setTestedAPI: ");
        // Same guard and flow as setGoogleMarker, but with a fixed key instead of a stored one.
        if(googleAi.isSendMessageRunning()) {

            Log.d(TAG, "setGoogleMarker: is running");
            return;
        }
        googleAi = new GoogleAi(context);;

        setAudioStarter();
        googleAi.setApiKey("YOUR_PALM2_API_KEY");
        googleAi.setListener(new ReplyHandler(this) {
            @Override
            public void onRequestStarted(long response) {
                Log.d(TAG, "onRequestStarted: " + response);
                onRunning = false;
            }

            @Override
            public void onRequestCompleted(String response) {
                Log.d(TAG, "onRequestCompleted: " + response);
                onRunning = true; //returned to the normal state

                if(getTTSConfig()) {
                    new Handler(Looper.getMainLooper()).post(() -> {
                        translateJP(response);
                    });
                    output_string = response;



                } else {
                    new Handler(Looper.getMainLooper()).post(() -> {
                        setOutput(response);
                    });

                    stopRotationAnimation();

                }
            }

            @Override
            public void onRequestError(String response) {
                Log.d(TAG, "onRequestError: " + response);
                new Handler(Looper.getMainLooper()).postDelayed(() -> {
                    setAudioError();
                    stopRotationAnimation();
                }, 2000);

                onRunning = true;
            }
        });
        googleAi.onConnection(query);
    }

    private void startRotationAnimation(final ImageView imageView) {
        // Green tint marks a request in progress; the loading sound and expression start before
        // the loop.
        imageView.setBackgroundTintList(ColorStateList.valueOf(Color.GREEN));
        setLoadingAnimation();
        shouldRotate = true;

        // The no-argument Handler uses the calling thread's looper; setAudioStarter runs this on
        // the main looper.
        Handler handler = new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (shouldRotate) {
                    // One degree per 10 ms tick is about 100 degrees a second, so one full turn
                    // takes about 3.6 s; the loop ends on the first tick after shouldRotate is
                    // false.
                    imageView.setRotation(imageView.getRotation() + 1);
                    handler.postDelayed(this, 10);
                }
            }
        });
    }

    final void stopRotationAnimation() {
        // Gemini's replies come on a worker thread: the restart view is touched on the main looper,
        // after the loading start and the output posted before.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(this::stopRotationAnimation);
            return;
        }
        restart.setBackgroundTintList(ColorStateList.valueOf(Color.WHITE));
        shouldRotate = false;
        // Clears the busy flag and resets the stored loading state together with the tint.
        isEnable = false;
        setFinalLoadingAnimation();
    }

    final void translateJP(String message) {
        TranslateJP translateJP = new TranslateJP(context);
        String isPaLM2API = getAPI("Palm2-API");
        // Falls back to the fixed key when no stored Palm2 key passes getAPI.
        if (isPaLM2API == null) isPaLM2API = "YOUR_PALM2_API_KEY";
        translateJP.setApiKey(isPaLM2API);
        translateJP.setListener(new TranslateJP.TranslateJS() {
            @Override
            public void onRequestStarted(long step) {
                Log.d(TAG, "onRequestStarted translateJS: " + step );
            }

            @Override
            public void onRequestCompleted(String step) {
                Log.d(TAG, "onRequestCompleted: " + step);
                // The translated text and output_string go to TextToSpeech, whose listener plays
                // the audio and stops the spin.
                setTextToSpeech(step);
                onRunning = true;
            }

            @Override
            public void onRequestError(String step) {
                Log.d(TAG, "onRequestError: " + step);
                // Same 2000 ms delayed error handling as the GoogleAi listeners.
                new Handler(Looper.getMainLooper()).postDelayed(() -> {
                    setAudioError();
                    stopRotationAnimation();
                }, 2000);

                onRunning = true;
            }
        });
        translateJP.onConnection(message);
    }

    public String getLanguage() {
        String lang = ConfigStore.get("Language Input");
        // The stored value must be non-null. "Default-Devices" and "English" give "EN"; any other
        // value, for example "Indonesian", gives "ID".
        if(lang.equals("Default-Devices")) {
            return "EN";
        } else {
            if(lang.equals("English")) return "EN";
            else return "ID";
        }

    }

    public boolean getEnable() {
        return this.isEnable;
    }

    public void setLoadingAnimation() {
        Integer animationID = 24;
        // Resets the model matrix before the loading sound and expression are applied.
        manager.resetModelMatrix();
        Context context = systemUtils.context;
        try {
            String soundOutput = SoundPlayer.findClosestKey("A yes", SoundPlayer.SOUND_PATHS);
            String textOutput = SoundPlayer.findClosestKey("A yes", SoundPlayer.TEXT_PATHS);
            if (soundOutput != null && textOutput != null) {
                Log.d("SystemUtils", "Sound Output: ".concat(soundOutput));
                Log.d("SystemUtils", "Text Output: ".concat(textOutput));
                SoundUtils utils = SoundPlayer.findSoundUtils("A yes");
                //the model setting is stored under the hex form of "Model"
                byte[] bytes = "Model".getBytes();
                StringBuilder builder = new StringBuilder();
                int length = bytes.length;
                for (int i = 0; i < length; i++) {
                    builder.append(String.format("%02X", Byte.valueOf(bytes[i])));
                }
                List<SoundMod.AudioItem> list = SoundMod.readAudioSetting(context, ConfigStore.get(builder.toString()),
                        utils.getRoot_node(), utils.getName_node());
                SoundMod.AudioItem item;
                // Uses a random mod item when the model's audio list has one, otherwise plays the
                // asset sound.
                if (list != null && !list.isEmpty() && (item = SoundPlayer.pickRandom(list)) != null) {
                    Log.d("TAG", "Random File: " + item.getFile() + ", Text: " + item.getText());
                    systemUtils.playModSound(item.getFile(), item.getText());
                } else {
                    // If the file name has no ".wav", substring throws and the catch below only
                    // logs it.
                    String file = ConfigReader.read(AssetPathHelper.open(context, "Sound/".concat(soundOutput))).fileName;
                    //swap the number after "yes" in the file name for the loading sound
                    String loadingFile = file.replace(file.substring(file.indexOf("yes") + 3, file.indexOf(".wav")), String.valueOf(animationID));
                    AssetPathHelper.readText(context, textOutput, animationID);
                    systemUtils.playAssetSound(soundOutput, loadingFile);
                }
            } else {
                System.out.println("No matching output found for the controller: A yes");
            }
        } catch (Exception e) {
            Log.e("SystemUtils", "setController: " + e);
        }
        // Runs after the try, so the loading expression and the stored "loading" flag are set even
        // when no sound plays.
        manager.setExpressions("loading");
        ConfigStore.put("loading_animation","loading");

    }

    public void setFinalLoadingAnimation() {
        // Stores the text "null", which undoes the "loading" value that setLoadingAnimation wrote,
        // then applies that state to model 0 of the home screen.
        ConfigStore.put("loading_animation", "null");
        UiUtils.applyLoadingAnimation(HomeScreen.live2DManager().getModel(0));

    }

    public void setSystemUtils(SoundPlayer soundPlayer) {
        this.systemUtils = soundPlayer;
    }

    /**
     * Base of the Gemini listeners; StringTaskRunner runs their reply steps on the main looper:
     * mode 0 hands the reply to translateJP, any other mode shows it through setOutput.
     */
    public abstract static class ReplyHandler implements MarkerListener {
        /**
         * Target AiSystem whose translateJP or setOutput the static reply steps call.
         */
        final AiSystem system;

        ReplyHandler(AiSystem system) {
            this.system = system;
        }

        /**
         * Hands the reply to translation, which leads on to speech.
         */
        static void replyWithTranslation(ReplyHandler owner, String text) {
            owner.system.translateJP(text);
        }

        /**
         * Shows the reply as text and plays its output sound.
         */
        static void replyWithOutput(ReplyHandler owner, String text) {
            owner.system.setOutput(text);
        }
    }
}
