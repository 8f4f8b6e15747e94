/*
 * Shows speech transcripts as chat bubbles in a scrollable layout, without the timers or events of
 * MessageExecute. While the shared isProcessingResult flag is true, a message adds a new bubble,
 * fades out the older ones and restarts a 12-second clear timer. While the flag is false, each
 * message only rewrites the newest bubble. Callers set the flag back to true so that the next
 * message starts a fresh bubble.
 */
package ame.project.claudiame.Core.Voice;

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

public class MessageManager {
    private static final long CLEAR_DELAY = 12000;
    private static final long FADE_DURATION = 1000;
    /**
     * Static, so every MessageManager shares it; it is separate from MessageExecute's flag of the
     * same name.
     */
    private static boolean isProcessingResult = true;

    private final Context context;
    private final LinearLayout messageLayout;
    private final ScrollView scrollView;
    private final Handler clearHandler;

    private final Runnable clearMessagesTask = new MessageManagerTask(this,0);

    public MessageManager(Context context, LinearLayout messageLayout, ScrollView scrollView) {
        this.context = context;
        this.messageLayout = messageLayout;
        this.scrollView = scrollView;
        this.clearHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Static entry points take the instance, so code outside the class can run the private clear
     * and scroll steps.
     */
    public static void runClearMessages(MessageManager manager) {
        manager.clearMessages();
    }

    public static void runScrollToBottom(MessageManager manager) {
        manager.scrollToBottom();
    }

    /**
     * Fades out the layout for one second, then removes every bubble.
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
     * Example: with the flag true, "hel" adds a bubble and clears the flag, and "hello" then
     * rewrites that bubble. After setProcessingResult(true), "next" adds a second bubble and fades
     * out the first.
     */
    public void setMessage(String msg) {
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

        if (messageLayout.getRootView() != null) {
            Log.d("TAG", "setMessage: not null");
        }

        if (isProcessingResult) {
            messageLayout.addView(newTextView);
            isProcessingResult = false;

            // Posted so that the scroll happens after the added bubble is laid out.
            scrollView.post(new MessageManagerTask(this,1));

            // Skips the last child, the bubble just added; older ones are removed only when their
            // fade ends.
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
                        messageLayout.removeView(child);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
            }

            // Runs only when no older bubble is present; the new bubble then fades in from
            // transparent.
            if (messageLayout.getChildCount() == 1) {
                View lastChild = newTextView;
                ObjectAnimator fadeInAnimation = ObjectAnimator.ofFloat(lastChild, "alpha", 0f, 1f);
                fadeInAnimation.setDuration(FADE_DURATION);
                fadeInAnimation.start();
            }

            // Each new bubble pushes the full clear back to 12 seconds from now.
            clearHandler.removeCallbacksAndMessages(null);
            clearHandler.postDelayed(clearMessagesTask, CLEAR_DELAY);
        } else {
            // On an empty layout nothing is rewritten and the message is lost.
            View lastChild = messageLayout.getChildAt(messageLayout.getChildCount() - 1);
            if (lastChild instanceof TextView) {
                TextView lastTextView = (TextView) lastChild;
                lastTextView.setText(msg);
            }
        }
    }
    /**
     * Writes the static flag; VoiceRecognizer sets it true after a final result or an error.
     */
    public void setProcessingResult(boolean isProcessing) {
        isProcessingResult = isProcessing;
    }
}
