package live2d;

import android.app.Activity;
import android.opengl.GLSurfaceView;
import android.view.GestureDetector;
import android.view.MotionEvent;

import app.sensor.SensorTracker;
import math.Matrix4x4;
import model.DragState;
import model.ViewMatrix;

/**
 * The GL view of the character. It draws through Live2DRenderer, turns touches into the drag target (the
 * point the character looks at) and, through ViewGestureListener, into taps for the manager, and holds the
 * tilt sensor. Touches arrive in device pixels; projection maps them onto the screen (set by the manager's
 * onSurfaceChanged) and the view matrix's inverse maps the screen onto the view.
 */
public final class LAppView extends GLSurfaceView {
    public final CacheConfig manager;
    public final Live2DRenderer renderer;
    public final GestureDetector gestureDetector;
    public final SensorTracker sensor;
    public final TouchState touch = new TouchState();
    public final ViewMatrix viewMatrix = new ViewMatrix();
    public final Matrix4x4 projection = new Matrix4x4();
    public final DragState drag = new DragState();

    public LAppView(Activity activity, CacheConfig manager) {
        super(activity);
        this.manager = manager;
        manager.view = this;
        this.sensor = new SensorTracker(activity);
        this.renderer = new Live2DRenderer();
        renderer.manager = manager;
        setFocusable(true);
        // The manager is set before setRenderer starts the GL thread, so the renderer has it from
        // its first callback.
        setRenderer(renderer);
        this.gestureDetector = new GestureDetector(activity, new ViewGestureListener(this));
    }

    public final ViewMatrix getViewMatrix() {
        return viewMatrix;
    }

    /**
     * Converts device pixels to screen, then screen to view. With projection x/540 - 1, x = 810
     * gives 0.5, and a 2x zoom turns that into 0.25.
     */
    public final float toViewX(float deviceX) {
        return viewMatrix.invertTransformX(projection.transformX(deviceX));
    }

    public final float toViewY(float deviceY) {
        return viewMatrix.invertTransformY(projection.transformY(deviceY));
    }

    /** Down and move set the drag target to the finger; up and cancel release it to the centre. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = false;
        switch (event.getActionMasked()) {
            // Claiming the down keeps later events coming. It falls through so the target is also
            // set.
            case MotionEvent.ACTION_DOWN:
                handled = true;
                // fall through
            case MotionEvent.ACTION_MOVE:
                touch.touchX = event.getX();
                touch.touchY = event.getY();
                drag.targetX = toViewX(touch.touchX);
                drag.targetY = toViewY(touch.touchY);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Releasing sends the target back to the centre. touchX and touchY keep the last
                // position.
                drag.targetX = 0;
                drag.targetY = 0;
                break;
            default:
                break;
        }
        // The gesture detector sees every event, including the down, so it can recognise taps.
        handled |= gestureDetector.onTouchEvent(event);
        return handled;
    }
}
