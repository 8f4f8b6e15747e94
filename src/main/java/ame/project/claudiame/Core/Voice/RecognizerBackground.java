/*
 * Acts as listener for the platform SpeechRecognizer, passing transcripts to a MessageExecute and
 * loudness to the HomeScreen voice visualizer. startListening builds the recognition intent from
 * the recognition mode and the configured input language. It starts the recognizer only while
 * fewer than 3 attempts have passed without a shown result. Callbacks update isRunning and reset
 * the attempt count, and failures are reported as "ERROR" or "liveSystem" events on the EventBus.
 * setMessageManager has to be called before listening starts.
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

import config.ConfigStore;

public class RecognizerBackground implements RecognitionListener {
    private static final String TAG = "Recognizer Services";
    private Context context;
    private SpeechRecognizer speechRecognizer;
    private String recognitionMode;
    /**
     * Cap on starts without a qualifying final result; once it is reached, startListening destroys
     * the recognizer.
     */
    private int maxAttempts = 3;
    private int currentAttempt = 0;
    /**
     * True after a partial result or a final result longer than 5 characters; false after
     * construction, an error or destroy.
     */
    public boolean isRunning = false;
    /**
     * onPartialResults swallows a null manager inside its try, but onError and onResults call it
     * outside any try.
     */
    private MessageExecute messageManager;
    private HomeScreen homeScreen;

    public RecognizerBackground(Context context, HomeScreen homeScreen) {
        this.context = context;
        this.homeScreen = homeScreen;
        initializeSpeechRecognizer();
        isRunning = false;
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

    /**
     * Stops listening, destroys the recognizer and drops the reference; later calls to
     * startListening throw inside its try and post "ERROR".
     */
    public void destroy() {
        if (speechRecognizer != null) {
            Log.d(TAG, "destroy: ");
            speechRecognizer.stopListening();
            speechRecognizer.destroy();
            speechRecognizer = null;
            isRunning = false;
            // -1 lies outside the 0 to 1 range that onRmsChanged sends; onEndOfSpeech passes the
            // same value.
            homeScreen.setVoiceVisualizer(-1);
        }
    }

    public boolean getIsRunning(){
        return isRunning;
    }

    /**
     * True only when the "Voice Recognizer" setting is exactly "7"; onResults uses it to decide
     * whether final results are shown.
     */
    public boolean getOnlineConfig(){
        if (ConfigStore.get("Voice Recognizer").equals("7")){
            return true;
        }else{
            return false;
        }
    }

    @Override
    public void onBeginningOfSpeech() {
        Log.d(TAG, "onBeginningOfSpeech: ");
    }

    @Override
    public void onEndOfSpeech() {
        Log.d(TAG, "onEndOfSpeech: ");
        homeScreen.setVoiceVisualizer(-1);
    }

    @Override
    public void onError(int i) {
        Log.d("TAG", "onError: " + i);
        // Re-arms the manager so the next message starts a new bubble; no event is posted here.
        messageManager.setProcessingResult(true);
        isRunning = false;
    }

    @Override
    public void onEvent(int i, Bundle bundle) {
        Log.d(TAG, "onEvent: " + i + " / " + bundle.toString());
    }

    @Override
    public void onPartialResults(Bundle bundle) {
        // If the list is missing, result is null; the get inside the try then throws and the
        // exception is only logged.
        ArrayList<String> result = bundle.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
        isRunning = true;
        try {
            // Only hypotheses of 6 or more characters are shown: "hello" (5) is skipped, while
            // "hello!" is passed on.
            if (!result.get(0).isEmpty() && result.get(0).length() > 5){
                Log.d(TAG, "onPartialResults: " + result.get(0));
                messageManager.addMessage(result.get(0));
            }
        }catch (Exception e){
            Log.d(TAG, "onPartialResults: ");
        }
    }

    @Override
    public void onReadyForSpeech(Bundle bundle) {
        Log.d(TAG, "onReadyForSpeech: ");
    }

    @Override
    public void onResults(Bundle bundle) {
        ArrayList<String> result = bundle.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
        // Done before addMessage, so the next message outside MessageExecute's 3-second window
        // starts a new bubble; inside the window, this final text rewrites the partial-result
        // bubble.
        messageManager.setProcessingResult(true);
        try {
            if (result != null && (!result.isEmpty()) && (result.get(0).length() > 5)) {
                // With the setting off, the result is not shown but still counts: isRunning is set
                // and the attempt counter resets.
                if (getOnlineConfig()){
                    messageManager.addMessage(result.get(0));
                }
                isRunning = true;
                currentAttempt = 0;
            }else{
                // Null, empty or short results ask for a restart through a "liveSystem" event
                // instead of counting as a success.
                EventBus.getDefault().post(new UtilsEvent("liveSystem","restart voice services"));
            }
        }catch (Exception e){
            Log.d(TAG, "onResults: " + e);
        }
    }

    @Override
    public void onRmsChanged(float rmsdB) {
        float minRmsdB = 0.4f;
        float maxRmsdB = 30f;
        // Maps 0.4 to 30 dB linearly onto 0 to 1 and clamps it: 15.2 dB gives (15.2 - 0.4) / 29.6
        // = 0.5, 0.1 dB gives 0 and 45 dB gives 1.
        float scaledRmsdB = Math.min(1.0f, Math.max(0.0f, (rmsdB - minRmsdB) / (maxRmsdB - minRmsdB)));
        homeScreen.setVoiceVisualizer(scaledRmsdB);
    }

    @Override
    public void onBufferReceived(byte[] bytes) {

    }

    public void setMessageManager(MessageExecute messageManager) {
        this.messageManager = messageManager;
    }

    public void setRecognitionMode(String mode) {
        this.recognitionMode = mode;
    }

    public void startListening() {
        try {
            Log.d(TAG, "startListening: available");
            // Store a "1" flag under the hex-encoded "HeadTap" key
            byte[] stringBytes = "HeadTap".getBytes();
            StringBuilder hexString = new StringBuilder();
            for (byte aByte : stringBytes) {
                hexString.append(String.format("%02X", aByte));
            }
            ConfigStore.put(hexString.toString(), "1");
            // currentAttempt is reset by each result that is shown, so after 3 starts without one
            // each later call only destroys and posts "ERROR".
            if (currentAttempt < maxAttempts) {
                Intent speechIntent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);

                speechIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);

                // Both silence extras ask for 30000 ms (30 seconds) before input counts as
                // complete or possibly complete.
                speechIntent.putExtra("android.speech.extras.SPEECH_INPUT_COMPLETE_SILENCE_LENGTH_MILLIS", 30000);
                speechIntent.putExtra("android.speech.extras.SPEECH_INPUT_POSSIBLY_COMPLETE_SILENCE_LENGTH_MILLIS", 30000);

                boolean isAvailable = SpeechRecognizer.isRecognitionAvailable(context);
                // A null mode sets no offline preference. "offline" with recognition available
                // prefers offline; "online", or no recognition available, prefers online; any
                // other mode while recognition is available posts "ERROR" and destroys the
                // recognizer.
                if (recognitionMode != null) {
                    if (recognitionMode.equals("offline") && isAvailable) {
                        speechIntent.putExtra(RecognizerIntent.EXTRA_PREFER_OFFLINE, true);
                        Log.d(TAG, "startListening: offline");
                    } else if (recognitionMode.equals("online") || !isAvailable) {
                        speechIntent.putExtra(RecognizerIntent.EXTRA_PREFER_OFFLINE, false);
                        Log.d(TAG, "startListening: online");
                    } else {
                        Log.d(TAG, "startListening: error");
                        EventBus.getDefault().post(new UtilsEvent("ERROR", null));
                        destroy();
                        return;
                    }
                }

                // A null detected code throws here, and the outer catch posts "ERROR".
                if (LanguageDetected.getDetected().equals("eng")) {
                    speechIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.ENGLISH.toString());
                } else if (LanguageDetected.getDetected().equals("ind")) {
                    speechIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "id-ID");
                } else {
                    speechIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.getDefault().toString());
                }

                // Checked again just before starting; only a call that actually starts listening
                // counts toward the 3 attempts.
                if (SpeechRecognizer.isRecognitionAvailable(context)) {
                    Log.d(TAG, "have it");
                    speechRecognizer.startListening(speechIntent);
                    currentAttempt++;
                } else {
                    Log.d(TAG, "not have");
                    EventBus.getDefault().post(new UtilsEvent("ERROR", "null"));
                    destroy();
                }
            } else {
                destroy();
                EventBus.getDefault().post(new UtilsEvent("ERROR", "null"));
            }
        } catch (Exception e) {
            Log.d(TAG, "startListening: " + e);
            EventBus.getDefault().post(new UtilsEvent("ERROR", "null"));
        }
    }
}
