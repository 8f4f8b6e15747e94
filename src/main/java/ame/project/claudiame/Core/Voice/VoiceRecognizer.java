/*
 * Acts as listener for the platform SpeechRecognizer, showing every partial and final transcript
 * through a MessageManager and sending loudness to the HomeScreen voice visualizer. Each final
 * result is posted as a "speech" event and resets the attempt counter, while errors post "ERROR".
 * startListening builds the intent from the recognition mode and the configured input language.
 * startListeningWithCooldown wraps it so that accepted starts are at least 3 seconds apart.
 * setMessageManager must be called first, since onError, onPartialResults and onResults use the
 * manager without a check.
 */
package ame.project.claudiame.Core.Voice;

import org.greenrobot.eventbus.EventBus;

import ame.project.claudiame.Activity.HomeScreen;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.util.Log;

import pairs.UtilsEvent;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Objects;

public class VoiceRecognizer implements RecognitionListener {
    private static final String TAG = "Voice Recognizer";
    /**
     * Minimum gap in milliseconds between starts accepted by startListeningWithCooldown.
     */
    private static final long COOLDOWN_DURATION = 3000;
    /**
     * Time of the last accepted start; because it begins at 0, the first call always passes.
     */
    private long lastStartListeningTimestamp = 0;
    private Context context;
    private SpeechRecognizer speechRecognizer;
    private String recognitionMode;
    /**
     * Number of starts in a row without a final result before startListening gives up and destroys
     * the recognizer.
     */
    private int maxAttempts = 3;
    private int currentAttempt = 0;
    private MessageManager messageManager;
    private HomeScreen homeScreen;

    public VoiceRecognizer(Context context,HomeScreen homeScreen) {
        this.context = context;
        this.homeScreen = homeScreen;
        initializeSpeechRecognizer();
    }

    /**
     * Does not post any event; later startListening calls throw on the null recognizer inside the
     * try, which posts "ERROR".
     */
    public void destroy() {
        if (speechRecognizer != null) {
            speechRecognizer.destroy();
            speechRecognizer = null;
        }
    }

    /**
     * True for a null mode or any mode except "offline"; with "offline", final results are posted
     * but not shown.
     */
    private boolean getOnlineAccess() {
        if (recognitionMode == null || !recognitionMode.equals("offline")) {
            return true;
        } else {
            return false;
        }
    }

    private void initializeSpeechRecognizer() {
        speechRecognizer = SpeechRecognizer.createSpeechRecognizer(context);
        speechRecognizer.setRecognitionListener(this);
        Log.d(TAG, "initializeSpeechRecognizer");
    }

    private boolean isGoogleAppInstalled() {
        File internalGoogleAppDirectory = new File(context.getFilesDir(), "com.google.android.googlequicksearchbox");
        File externalGoogleAppDirectory = new File(Environment.getExternalStorageDirectory(), "Android/data/com.google.android.googlequicksearchbox");

        return (internalGoogleAppDirectory.exists() && internalGoogleAppDirectory.isDirectory()) ||
                (externalGoogleAppDirectory.exists() && externalGoogleAppDirectory.isDirectory());
    }

    @Override
    public void onBeginningOfSpeech() {
        Log.d(TAG, "onBeginningOfSpeech: ");
    }

    @Override
    public void onEndOfSpeech() {
        Log.d(TAG, "onEndOfSpeech: ");
    }

    @Override
    public void onError(int i) {
        Log.d("TAG", "onError: " + i);
        // Unlike in RecognizerBackground, errors are posted as events; the manager is also
        // re-armed so the next transcript starts a new bubble.
        EventBus.getDefault().post(new UtilsEvent("ERROR", "null"));
        messageManager.setProcessingResult(true);
    }

    @Override
    public void onEvent(int i, Bundle bundle) {
        Log.d(TAG, "onEvent: " + i + " / " + bundle.toString());
    }

    @Override
    public void onPartialResults(Bundle bundle) {
        ArrayList<String> result = bundle.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
        // A bundle with no result list throws here; every partial is shown, whatever its length.
        String text = Objects.requireNonNull(result).get(0);
        Log.d(TAG, "onPartialResults: " + text);
        messageManager.setMessage(text);
    }

    @Override
    public void onReadyForSpeech(Bundle bundle) {
        Log.d(TAG, "onReadyForSpeech: ");
    }

    @Override
    public void onResults(Bundle bundle) {
        ArrayList<String> result = bundle.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
        if (getOnlineAccess()){
            // Shown before re-arming, so the final text rewrites the bubble the partials built.
            // For example, "hel" adds a bubble, "hello" and the final "hello there" rewrite it,
            // then the flag is set and the next utterance gets a new bubble.
            messageManager.setMessage(result.get(0));
        }
        messageManager.setProcessingResult(true);
        currentAttempt = 0;
        // Posted in every mode, even when the text was not shown.
        EventBus.getDefault().post(new UtilsEvent("speech", result.get(0)));
    }

    @Override
    public void onRmsChanged(float rmsdB) {
        float minRmsdB = 0.4f;
        float maxRmsdB = 30f;
        // Uses the same clamped 0.4 to 30 dB mapping as RecognizerBackground, so 15.2 dB gives
        // 0.5.
        float scaledRmsdB = Math.min(1.0f, Math.max(0.0f, (rmsdB - minRmsdB) / (maxRmsdB - minRmsdB)));
        homeScreen.setVoiceVisualizer(scaledRmsdB);
    }

    @Override
    public void onBufferReceived(byte[] bytes) {

    }

    public void setMessageManager(MessageManager messageManager) {
        this.messageManager = messageManager;
    }

    public void setRecognitionMode(String mode) {
        this.recognitionMode = mode;
    }

    public void startListening() {
        try {
            Log.d(TAG, "startListening: available");
            // Limited to 3 starts in a row without a result; each result resets the counter.
            if (currentAttempt < maxAttempts) {
                Intent speechIntent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
                speechIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);

                boolean isAvailable = SpeechRecognizer.isRecognitionAvailable(context);
                // A null mode sets no offline preference. "offline" with recognition available
                // prefers offline; "online", or no recognition available, prefers online; any
                // other mode posts "ERROR" and destroys the recognizer.
                if (recognitionMode != null) {
                    if (recognitionMode.equals("offline") && isAvailable) {
                        speechIntent.putExtra(RecognizerIntent.EXTRA_PREFER_OFFLINE, true);
                        Log.d(TAG, "startListening: offline");
                    } else if (recognitionMode.equals("online") ||  !isAvailable) {
                        speechIntent.putExtra(RecognizerIntent.EXTRA_PREFER_OFFLINE, false);
                        Log.d(TAG, "startListening: online");
                    } else {
                        Log.d(TAG, "startListening: error");
                        EventBus.getDefault().post(new UtilsEvent("ERROR", null));
                        destroy();
                        return;
                    }
                }

                // A null language code throws here and the outer catch posts "ERROR"; "dev" falls
                // through to the device's default locale.
                if (LanguageDetected.getDetected().equals("eng")) {
                    speechIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.ENGLISH.toString());
                } else if (LanguageDetected.getDetected().equals("ind")) {
                    speechIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "id-ID");
                } else {
                    speechIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.getDefault().toString());
                }

                if (SpeechRecognizer.isRecognitionAvailable(context)) {
                    Log.d(TAG, "have it");
                    speechRecognizer.startListening(speechIntent);
                    // Counts only starts that reached the recognizer.
                    currentAttempt++;
                } else {
                    Log.e(TAG, "not have");
                    EventBus.getDefault().post(new UtilsEvent("ERROR", "null"));
                    destroy();
                }
            } else {
                EventBus.getDefault().post(new UtilsEvent("ERROR", "null"));
                destroy();
            }
        }catch (Exception e){
            Log.d(TAG, "startListening: " + e);
            EventBus.getDefault().post(new UtilsEvent("ERROR", "null"));
        }

    }

    /**
     * Example with calls at t, t+2 s and t+3.5 s: the first runs startListening, and the second
     * comes under 3000 ms later and destroys the recognizer. The third comes 3.5 s after the last
     * accepted call and runs startListening again.
     */
    public void startListeningWithCooldown() {
        long currentTimestamp = System.currentTimeMillis();
        if (currentTimestamp - lastStartListeningTimestamp >= COOLDOWN_DURATION) {
            startListening();
            // Recorded even when startListening fails, so a failed start still blocks the next 3
            // seconds.
            lastStartListeningTimestamp = currentTimestamp;
        } else {
            Log.d(TAG, "startListeningWithCooldown: Cooldown in effect");
            destroy();
        }
    }
}
