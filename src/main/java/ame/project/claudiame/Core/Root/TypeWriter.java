package ame.project.claudiame.Core.Root;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.Scroller;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * TextView that reveals text one character per mDelay on the main looper and auto-scrolls as the
 * text grows.
 */
public class TypeWriter extends AppCompatTextView {
    private CharSequence mText;
    private int mIndex;
    private long mDelay = 150; // Default delay between characters
    private boolean isTypeWriterEnabled = true;
    private boolean isAnimationRunning = false;
    private boolean aiStatus =false;
    private Handler mHandler = new Handler(Looper.getMainLooper());
    // Interface to listen for the animation end event
    public interface OnAnimationEndListener {
        void onAnimationEnd();
    }

    private OnAnimationEndListener onAnimationEndListener;
    private Scroller mScroller;

    public TypeWriter(Context context) {
        super(context, null);
        init(context);
    }

    public TypeWriter(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        this.mScroller = new Scroller(context);
    }


    public void setTypeWriterEnabled(boolean enabled) {
        this.isTypeWriterEnabled = enabled;
    }
    public boolean isAnimationRunning() {
        return isAnimationRunning;
    }

    // Method to set the listener for the animation end event
    public void setOnAnimationEndListener(OnAnimationEndListener listener) {
        this.onAnimationEndListener = listener;
    }

    // Private helper method to scroll the text if needed
    private void scrollTextIfNeeded() {
       // The broad catch covers a null layout before the first measure and a null or non-ViewGroup
       // parent.
       try {
           // Check if the text view is full, and scroll if needed
           if (mScroller.computeScrollOffset()) {
               scrollTo(0, mScroller.getCurrY());
               postInvalidate();
               int viewHeight = getLayout().getHeight();
               // Request a height change for the parent view
               ViewGroup parentView = (ViewGroup) getParent();
               // Sets the parent's height to the full text height so the container grows with the
               // text.
               parentView.getLayoutParams().height = viewHeight;
               parentView.requestLayout(); // Update the layout with the new height
           } else {
               int viewHeight = getHeight();
               int textHeight = getLayout().getHeight();
               if (textHeight > viewHeight) {
                   // Scrolls by the overflow over one second. For example, text 300 px tall in a
                   // 200 px view scrolls 100 px.
                   mScroller.startScroll(0, getScrollY(), 0, textHeight - viewHeight, 1000); // You can adjust the duration (1000ms in this example) as per your preference
                   postInvalidate();
               }
           }
       }catch (Exception e){
           Log.e("TAG", "scrollTextIfNeeded: "+e );
       }
    }
    // The delay between character appearances
    public void setCharacterDelay(long milliseconds) {
        mDelay = milliseconds;
    }

    /**
     * When disabled, text is set at once and no end listener fires.
     */
    public void animateText(CharSequence text) {
        // Reset the text and start the typing animation

        if (isTypeWriterEnabled) {
            mText = text;
            mIndex = 0;
            isAnimationRunning = true;
            setText("");
            // Cancels any earlier run so two animations never interleave on shared mIndex.
            mHandler.removeCallbacks(characterAdder);
            mHandler.postDelayed(characterAdder, mDelay);
        }else{
            setText(text);
            isAnimationRunning = false;
        }

    }

    // Custom Runnable to add characters one by one
    private final Runnable characterAdder = new Runnable() {
        @Override
        public void run() {
            // The <= bound makes the last pass show the full text. For example, text of length 5
            // takes 6 ticks, indices 0 to 5, and the next tick ends the run. Turning the
            // typewriter off mid-run ends it early and still fires the listener.
            if (mIndex <= mText.length() && isTypeWriterEnabled) {
                setText(mText.subSequence(0, mIndex++));
                // Call the method to scroll the text if needed
                scrollTextIfNeeded();
                mHandler.postDelayed(characterAdder, mDelay);
            }else {
                // Animation has finished
                isAnimationRunning = false;
                if (onAnimationEndListener != null) {
                    onAnimationEndListener.onAnimationEnd();
                }
            }
        }
    };


    /**
     * Shows the whole text and stops typing without calling the end listener; mText is null if no
     * animation ever ran.
     */
    public void finish() {
        // If you want to finish the animation immediately and show the full text
        if (mHandler != null) {
            mHandler.removeCallbacks(characterAdder);
            setText(mText);
            scrollTextIfNeeded();
            isAnimationRunning = false;
        }
    }

    // Method to stop the typing animation, if needed
    public void destroy() {
        if (mHandler != null) {
            mHandler.removeCallbacks(characterAdder);
            isAnimationRunning = false;
        }
    }

    public boolean getAiStatus(){
        return aiStatus;
    }

    public void setAiStatus(boolean b) {
        aiStatus = b;
    }

    public boolean isTypeWriterEnabled() {
        return isTypeWriterEnabled;
    }
}
