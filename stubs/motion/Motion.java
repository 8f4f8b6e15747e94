// Stand-in for the Live2D core's motion base (AMotion), which is not served: a motion writes parameter values
// into a model for a time since its start, with a weight that the motion manager fades in and out.
package motion;

import model.Live2DModel;

public abstract class Motion {
    public int fadeInMs = 1000;
    public int fadeOutMs = 1000;

    /** Length in ms; -1 for a motion that holds until another replaces it (an expression). */
    public abstract long durationMs();

    public abstract void apply(Live2DModel model, long elapsedMs, float weight);
}
