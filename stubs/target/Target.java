// Stand-in for the Live2D core's drawable (IDrawData), which is not served.
package target;

import ref.FilterRef;

public abstract class Target {
    /** The drawable's id, as the model settings' hit areas name it. */
    public String id;
    /** The deformer the points pass through; the model's base (DST_BASE) when none. */
    public FilterRef dependency;
}
