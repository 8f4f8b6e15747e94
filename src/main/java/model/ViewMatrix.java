package model;

import math.Matrix4x4;

/**
 * The camera over the logical view: its matrix (zoom and pan, restored from the saved framing) and the
 * screen's bounds in view units, which the renderer's projection spans.
 */
public final class ViewMatrix extends Matrix4x4 {
    /**
     * These are plain fields, and nothing here keeps them in step with the matrix.
     */
    public float left;
    public float right;
    public float top;
    public float bottom;
}
