package model;

/**
 * The point the character looks at: the finger's position in view units (the target, 0,0 when released) and
 * the eased position that follows it frame by frame.
 */
public final class DragState {
    /** Time of the last eased frame; 0 before the first. */
    public long lastTime;
    /**
     * LAppView sets the target in view units from touches. Up and cancel reset it to 0.
     */
    public float targetX;
    public float targetY;
    public float currentX;
    public float currentY;
    public float velocityX;
    public float velocityY;
}
