/*
 * Shows speech transcripts as chat bubbles in a scrollable layout and turns a settled transcript
 * into "speech" and "stop_services" events on the EventBus. Each incoming message either starts a
 * new bubble or rewrites the last one. Which happens depends on the shared isProcessingResult flag
 * and on how long ago the last bubble-producing message arrived. Every update restarts a 2-second
 * timer whose MessageTask runs processFinalResult, so text is posted only once updates pause; a
 * separate 12-second timer fades out and empties the whole layout.
 */
package ame.project.claudiame.Core.Voice;

import org.greenrobot.eventbus.EventBus;

import pairs.UtilsEvent;

import ame.project.claudiame.R;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

public class MessageExecute {
    /**
     * Milliseconds after the latest new bubble before clearMessages fades out and empties the
     * whole layout.
     */
    private static final long CLEAR_DELAY = 12000;
    private static final long FADE_DURATION = 1000;
    /**
     * Static, so every instance shares it; true means the next message outside the 3-second window
     * adds a new bubble instead of rewriting the last one.
     */
    private static boolean isProcessingResult = true;

    private final Context context;
    private final LinearLayout messageLayout;
    private final ScrollView scrollView;
    private final Handler clearHandler;
    /**
     * When true, the next final-result check posts "speech" even for short or null text, skips
     * "stop_services" and leaves currentText and isProcessingResult untouched.
     */
    private boolean mode = false;

    /**
     * Text of the bubble being built; once posted it is set to "", which drops late updates.
     */
    private String currentText;
    private Handler finalResultHandler = new Handler();
    /**
     * Time of the last message handled by the outer else branch; updates inside the 3-second
     * window do not move it.
     */
    private long lastPlayTime = 0;

    private final Runnable clearMessagesTask = new MessageTask(this,0);

    public MessageExecute(Context context, LinearLayout messageLayout, ScrollView scrollView) {
        this.context = context;
        this.messageLayout = messageLayout;
        this.scrollView = scrollView;
        this.clearHandler = new Handler(Looper.getMainLooper());
        finalResultHandler = new Handler();
    }

    /**
     * Static entry points take the instance explicitly so that MessageTask can run the private
     * steps from a Handler or a post.
     */
    public static void runClearMessages(MessageExecute execute) {
        execute.clearMessages();
    }

    public static void runProcessFinalResult(MessageExecute execute) {
        execute.processFinalResult();
    }

    public static void runScrollToBottom(MessageExecute execute) {
        execute.scrollToBottom();
    }

    public void setMode(boolean condition){
        mode = condition;
    }

    /**
     * Fades out the whole layout over one second, then removes every bubble when the fade ends.
     */
    private void clearMessages() {
        AlphaAnimation fadeOutAnimation = new AlphaAnimation(1.0f, 0.0f);
        fadeOutAnimation.setDuration(FADE_DURATION);
        messageLayout.startAnimation(fadeOutAnimation);

        fadeOutAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                messageLayout.removeAllViews();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    private void scrollToBottom() {
        scrollView.fullScroll(View.FOCUS_DOWN);
    }

    /**
     * Runs from the 2-second timer. Outside mode, text shorter than 5 characters stays on screen
     * but is not posted: "hi" is kept, while "hello" posts "speech", then "stop_services", re-arms
     * a new bubble and blanks currentText.
     */
    private void processFinalResult() {
        if (mode) {
            mode = false;
            EventBus.getDefault().post(new UtilsEvent("speech",currentText));
        } else if (currentText != null && !currentText.isEmpty() && currentText.length() >= 5) {
            Log.d("TAG", "Final result after 3 seconds: " + currentText);
            EventBus.getDefault().post(new UtilsEvent("speech", currentText));
            EventBus.getDefault().post(new UtilsEvent("stop_services", null));
            isProcessingResult = true;
            currentText = "";
        }
    }

    private void setMessage(String msg) {
        TextView newTextView = new TextView(context);
        newTextView.setText(msg);
        newTextView.setTextColor(Color.BLACK);
        newTextView.setGravity(Gravity.END);
        newTextView.setTextSize(12);
        newTextView.setPadding(10, 4, 10, 4);
        newTextView.setBackgroundResource(R.drawable.bubble_background);

        LinearLayout.MarginLayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        params.setMargins(16, 8, 16, 8);
        newTextView.setLayoutParams(params);

        // Worked example: messages arrive at 0, 1000, 2500 and 3200 ms. The ones at 1000 and 2500
        // land here and rewrite the bubble; 3200 is measured from 0, falls to the else branch and
        // sets lastPlayTime again.
        if ((System.currentTimeMillis() - lastPlayTime) < 3000) {
            // With an empty layout this gets index -1, which returns null and fails the instanceof
            // check, so nothing is updated. Once the final text is posted (currentText is "") the
            // bubble is finished, and a late update is dropped instead of being posted again.
            View lastChild = messageLayout.getChildAt(messageLayout.getChildCount() - 1);
            if (lastChild instanceof TextView && !currentText.isEmpty()) {
                TextView lastTextView = (TextView) lastChild;
                lastTextView.setText(msg);
                currentText = msg;

                // Clearing pending callbacks first means only the latest update's timer fires.
                finalResultHandler.removeCallbacksAndMessages(null);
                finalResultHandler.postDelayed(new MessageTask(this,1), 2000);
            }
        } else {
            // Flag true: start a new bubble and claim it, so the following messages rewrite it.
            if (isProcessingResult) {
                messageLayout.addView(newTextView);
                isProcessingResult = false;
                currentText = msg;

                startFadeOutAnimation();

                clearHandler.removeCallbacksAndMessages(null);
                clearHandler.postDelayed(clearMessagesTask, CLEAR_DELAY);

                // Unlike the update paths, this one does not remove earlier pending final-result
                // tasks.
                finalResultHandler.postDelayed(new MessageTask(this,2), 2000);
            } else {
                // Flag false outside the window: the message still rewrites the last bubble rather
                // than adding one.
                View lastChild = messageLayout.getChildAt(messageLayout.getChildCount() - 1);
                if (lastChild instanceof TextView) {
                    TextView lastTextView = (TextView) lastChild;
                    lastTextView.setText(msg);
                    currentText = msg;

                    finalResultHandler.removeCallbacksAndMessages(null);
                    finalResultHandler.postDelayed(new MessageTask(this,1), 2000);
                }
            }
            // Posted so that the scroll runs after the new or longer bubble has been laid out.
            scrollView.post(new MessageTask(this,3));
            lastPlayTime = System.currentTimeMillis();
        }
    }

    private void startFadeOutAnimation() {
        // Stops one short of the end, so the bubble just added, which is last, is kept.
        for (int i = 0; i < messageLayout.getChildCount() - 1; i++) {
            View child = messageLayout.getChildAt(i);
            AlphaAnimation fadeOutAnimation = new AlphaAnimation(1.0f, 0.0f);
            fadeOutAnimation.setDuration(FADE_DURATION);
            fadeOutAnimation.setStartOffset(0);
            child.startAnimation(fadeOutAnimation);

            fadeOutAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Removal waits for the fade to end, so these children are still counted until
                    // then.
                    messageLayout.removeView(child);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }

        // True only when the new bubble had no older ones beside it; it then fades in from fully
        // transparent.
        if (messageLayout.getChildCount() == 1) {
            View lastChild = messageLayout.getChildAt(0);
            ObjectAnimator fadeInAnimation = ObjectAnimator.ofFloat(lastChild, "alpha", 0f, 1f);
            fadeInAnimation.setDuration(FADE_DURATION);
            fadeInAnimation.start();
        }

        clearHandler.removeCallbacksAndMessages(null);
        clearHandler.postDelayed(clearMessagesTask, CLEAR_DELAY);
    }
    public void addMessage(String msg) {
        setMessage(msg);
    }

    /**
     * Writes the static flag, so it affects every instance; RecognizerBackground sets it true on
     * errors and final results.
     */
    public void setProcessingResult(boolean isProcessing) {
        isProcessingResult = isProcessing;
    }
}
