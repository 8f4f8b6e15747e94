package ame.project.claudiame.Core.Root;

import ame.project.claudiame.Activity.HeadDebug;

import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;

import androidx.annotation.NonNull;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import java.util.ArrayList;
import java.util.Objects;

import config.ConfigStore;
import org.greenrobot.eventbus.EventBus;
import pairs.UtilsEvent;
import com.google.android.material.bottomsheet.BottomSheetBehavior.BottomSheetCallback;
import util.HexFormatter;

/**
 * Drives the bottom-sheet comment bubble: typewriter text, a 15 second auto-hide timer, and touch
 * and voice flags kept in ConfigStore.
 */
public class Comment {
    private final Handler handler;
    private final Runnable hideCommentRunnable;
    /**
     * Static, so the last question is shared across all Comment instances; the collapse callback
     * sets it to "closed".
     */
    private static String question = "null";
    private BottomSheetBehavior<View> sheetBehavior;
    private View expand_layout;
    private BottomSheetCallback bottomSheetCallback;
    private Boolean ai_boolean = Boolean.FALSE;
    private TypeWriter textView;
    private final Context context;

    // Set the interval for automatic comment hiding (in milliseconds)
    private static final long AUTO_HIDE_DELAY = 15000; // 15 seconds

    public Comment(Context context) {
        this.context = context;
        // Handler bound to the constructing thread's looper; construct on the UI thread so the
        // hide runnable can touch views.
        handler = new Handler();
        hideCommentRunnable = this::hideComment;
    }

    /**
     * Collapses the sheet unless text is still typing for a non-AI message, in which case the
     * timer restarts, or ai_boolean holds it open.
     */
    private void fadeOut() {
        if (textView.isAnimationRunning() && !textView.getAiStatus()) {
            // If the text animation is running and AI status is false,
            // start the auto-hide timer again
            startAutoHideTimer();
            return;
        }
        if (ai_boolean) {
            return;
        }
        // Hide the comment by collapsing the bottom sheet
        sheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        expand_layout.setVisibility(View.GONE);
        AlphaAnimation fadeOut = new AlphaAnimation(1f, 0f);
        fadeOut.setDuration(500); // Set the duration for the fade-out animation
    }

    // Method to display the comment using a bottom sheet
    public void displayComment() {
        // Show the comment by setting the bottom sheet state to expanded
        sheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        expand_layout.setVisibility(View.VISIBLE);
        // Restart the auto-hide timer after displaying the comment
        startAutoHideTimer();
    }

    // Method to hide the comment
    public void hideComment() {
        fadeOut();
    }



    /**
     * Builds the ConfigStore key as the uppercase hex of the ASCII bytes of "HeadTap", two digits
     * per byte, and reports whether the stored value is "1".
     */
    private HeadDebug getHeadStatus(){
        byte[] keyBytes = "HeadTap".getBytes();
        StringBuilder hexString = new StringBuilder();
        for (int i = 0; i < keyBytes.length; i = HexFormatter.appendFormat("%02X", new Object[]{keyBytes[i]}, hexString, i, 1)) {
        }
        // Throws if the key was never stored and ConfigStore.get returns null.
        String value = ConfigStore.get(hexString.toString());
        Log.d("TAG", "onAnimationEnd "+value);
        if (value.equals("1")){
            return new HeadDebug(true);
        }else {
            return new HeadDebug(false);
        }
    }
    private boolean getVoiceBackground(){
        // Background voice counts as on only when the stored value is exactly "11".
        String id = ConfigStore.get("Background Services");
        boolean condition = id.equals(String.valueOf(11));
        if (condition){
            return true;
        }else {
            return false;
        }
    }

    //Method to set the comment text
    public void setCommentText(String text, boolean typeWriterEnabled) {
        textView.setTypeWriterEnabled(typeWriterEnabled);
        // Set the typing animation speed (e.g., 50ms delay between characters)
        textView.setCharacterDelay(50);
        textView.animateText(text);
        // Touch is disabled while text types and re-enabled in handleTextAnimationEnd.
        TouchMode(false);
        // Set the listener for the animation end event
        textView.setOnAnimationEndListener(() -> handleTextAnimationEnd());
        // Only expands from collapsed, so an open sheet is not re-animated.
        if (sheetBehavior.getState() == BottomSheetBehavior.STATE_COLLAPSED) {
            expand_layout.setVisibility(View.VISIBLE);
            sheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        }
        startAutoHideTimer();
    }

    // The typing-end listener (MultiTaskHandler's OnAnimationEndListener) calls it this way.
    public static void onTextAnimationEnd(Comment comment) {
        comment.handleTextAnimationEnd();
    }

    // Helper method to handle the actions after the typing animation finishes
    private void handleTextAnimationEnd() {
        TouchMode(true);
        if(getVoiceBackground()){
            if (getHeadStatus().getStatus()){
                EventBus.getDefault().post(new UtilsEvent("restart voice","null"));
                Log.d("TAG", "onAnimationEnd: restart voice");
            }else {
                Log.d("TAG", "onAnimationEnd: null");
            }
        }else {
            byte[] keyBytes = "HeadTap".getBytes();
            StringBuilder hexString = new StringBuilder();
            for (int i = 0; i < keyBytes.length; i = HexFormatter.appendFormat("%02X", new Object[]{keyBytes[i]}, hexString, i, 1)) {
            }
            ConfigStore.put(hexString.toString(),"0");
            Log.d("TAG", "onAnimationEnd: not restart");
        }
    }



    // Method to reset the auto-hide timer (start a new timer)
    private void startAutoHideTimer() {
        handler.removeCallbacks(hideCommentRunnable); // Remove the previous timer, if any
        handler.postDelayed(hideCommentRunnable, AUTO_HIDE_DELAY); // Start a new timer
    }

    // Method to handle user interaction (touch event)
    public void onUserInteraction() {
        // A touch extends the timer only while the sheet is fully expanded.
        if (sheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
            // Reset the auto-hide timer when there is user interaction with the comment view
            startAutoHideTimer();
        }
    }

    /**
     * Must run before any display or text call, since it sets sheetBehavior and expand_layout.
     */
    public void setComment(View view, View expand_layout) {
        this.expand_layout = expand_layout;
        sheetBehavior = BottomSheetBehavior.from(view);
        sheetBehavior.setDraggable(true);
        sheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);

        sheetBehavior.setGestureInsetBottomIgnored(true);
        // On collapse this stops typing, clears the AI and hold flags, hides the extra layout and
        // marks the question "closed".
        sheetBehavior.removeBottomSheetCallback(bottomSheetCallback);
        bottomSheetCallback = new BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                if (newState==BottomSheetBehavior.STATE_COLLAPSED){
                    textView.destroy();
                    setAiStatus(false);
                    Comment.this.expand_layout.setVisibility(View.GONE);
                    ai_boolean = Boolean.FALSE;
                    question="closed";
                    TouchMode(true);
                    Log.d("TAG", "onStateChanged: sheet");
                }

            }
            // Override other necessary methods (if needed)
            @Override
            public void onSlide(@NonNull View view, float v) {
            }
        };
        // The callback of an earlier call was taken off above, so only this one is registered
        sheetBehavior.addBottomSheetCallback(bottomSheetCallback);

    }

    public void setAiStatus(boolean boo){
        textView.setAiStatus(boo);
    }

    /**
     * False sets TouchStatus to "null"; true enables it and clears loading_animation unless the
     * hex-keyed "Timer" value is "enable".
     */
    private void TouchMode(Boolean boo){
        if(!boo){
            ConfigStore.put("TouchStatus","null");
        }else {
            ConfigStore.put("TouchStatus", "enable");
            byte[] keyBytes = "Timer".getBytes();
            StringBuilder hexString = new StringBuilder();
            for (int i = 0; i < keyBytes.length; i = HexFormatter.appendFormat("%02X", new Object[]{keyBytes[i]}, hexString, i, 1)) {
            }
            if(!Objects.equals(ConfigStore.get(hexString.toString()), "enable")){
                ConfigStore.put("loading_animation","null");
            }
        }
    }

    public void setTextComment(TypeWriter view){
        this.textView = view;
    }

    public void setSheetBehaviorBoolean(Boolean state){
        this.ai_boolean = state;
    }
    public String getQuestion(){
        return question;
    }

    public void setQuestion(String question) {
        Comment.question = question;
    }

    public void setDisplayVisible(){
        // Clears the old text before expanding so stale text is not shown.
        if (sheetBehavior.getState() == BottomSheetBehavior.STATE_COLLAPSED){
            textView.setText("");
            displayComment();
        }
    }


}
