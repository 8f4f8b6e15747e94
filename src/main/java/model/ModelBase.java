package model;

import java.util.HashMap;

import motion.MotionManager;

/**
 * What the manager sets on every model it holds: the core model and its motions, the load and fade state,
 * and the inputs (drag, tilt, lip sync) that the model turns into parameters on each update.
 */
public abstract class ModelBase {
    /** The main motions; releasing it also frees the core model's textures. */
    public MotionManager motionManager;
    /** The core model loaded from the model file; null until load. */
    public Live2DModel modelData;
    /** Logs the steps of load when set. */
    public boolean debugMode;
    /** Loaded and ready to draw. */
    public boolean visible;
    /** A load is in progress. */
    public boolean loading;
    /** Opacity of the whole model, 0 to 1. */
    public float alpha;
    /** Added to the opacity on every draw until it reaches 1 (the fade-in). */
    public float alphaStep;
    /** The mouth follows the lip-sync values. */
    public boolean lipSyncActive;
    /** Horizontal tilt of the device, from the sensors. */
    public float accelX;
    /** Where the character looks, in view units. */
    public float dragX;
    /**
     * This is the vertical counterpart of dragX; view y points up. LAppModel turns a dragY of 1
     * into 30 on PARAM_ANGLE_Y and 1 on the eye ball.
     */
    public float dragY;
    /** Places the model's canvas in the view. */
    public ModelTransform modelMatrix;
    /** The inverse of modelMatrix: takes a view point back onto the canvas, for hit tests. */
    public ModelTransform projectionMatrix;
    /** The model's expressions by name. */
    public HashMap expressions;
}
