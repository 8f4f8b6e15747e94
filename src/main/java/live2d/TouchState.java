package live2d;

/**
 * The last touch position on the view, in device pixels.
 */
public final class TouchState {
    /**
     * Set only on down and move. Up and cancel leave the last position.
     */
    public float touchX;
    public float touchY;
}
