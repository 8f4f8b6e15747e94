// Stand-in for the Live2D core's per-model deformer state (IBaseContext), which is not served.
package app.state;

import app.deform.DeformFilter;

public class FilterState {
    public final DeformFilter filter;
    /** A parameter was outside the pivots' range. */
    public boolean invalid;
    /** The deformer could be placed (its parent exists and is usable). */
    public boolean active = true;
    /** Opacity blended from the pivots. */
    public float weight = 1;
    /** Opacity multiplied down the chain of parents. */
    public float appliedWeight = 1;
    /** Scale multiplied down the chain of parents. */
    public float scale = 1;

    public FilterState(DeformFilter filter) {
        this.filter = filter;
    }
}
