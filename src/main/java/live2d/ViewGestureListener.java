/*
 * Turns single and double taps on the Live2D view into tap events for the manager. Both use the
 * touch point stored on the view, converted to view coordinates, not the event's own position.
 */
package live2d;

import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;

public final class ViewGestureListener extends GestureDetector.SimpleOnGestureListener {

    public final LAppView view;

    public ViewGestureListener(LAppView view) {
        this.view = view;
    }

    @Override
    public final boolean onDoubleTap(MotionEvent e) {
        return super.onDoubleTap(e);
    }

    @Override
    public final boolean onDoubleTapEvent(MotionEvent e) {
        // Called for the second tap's down, moves and up: only its up is the tap.
        if (e.getActionMasked() != MotionEvent.ACTION_UP) {
            return true;
        }
        System.out.println("I DOUBLE TAP");
        Log.d("LAppView", "onDoubleTapEvent: ");

        float viewX = view.toViewX(view.touch.touchX);
        float viewY = view.toViewY(view.touch.touchY);
        view.manager.onTapEvent(viewX, viewY);
        // Always returns true, whatever the base class returns.
        return super.onDoubleTap(e) | true;
    }

    @Override
    public final boolean onDown(MotionEvent e) {
        super.onDown(e);
        // True so that the detector's onTouchEvent reports the down as handled.
        return true;
    }

    /**
     * Fires only when no second tap follows, so a double tap does not also send a single tap
     * event.
     */
    @Override
    public final boolean onSingleTapConfirmed(MotionEvent e) {
        float viewX = view.toViewX(view.touch.touchX);
        float viewY = view.toViewY(view.touch.touchY);
        view.manager.onTapEvent(viewX, viewY);
        return super.onSingleTapUp(e) | true;
    }

    @Override
    public final boolean onSingleTapUp(MotionEvent e) {
        return super.onSingleTapUp(e);
    }
}
