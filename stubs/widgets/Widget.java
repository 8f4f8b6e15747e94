/*
 * Stand-in for ConstraintLayout-core's ConstraintWidget as CompatHelper's measure role reads and
 * sets it: its two dimension behaviours, size, ratio, match-constraint defaults and baseline.
 */
package widgets;

public class Widget {
    public final int[] dimensionBehaviors = new int[2];
    public final int[] matchConstraintDefaults = new int[2];
    public float dimensionRatio;
    public boolean hasBaseline;
    private int width;
    private int height;
    private int baselineDistance;

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    /**
     * Unlike ConstraintWidget, this leaves hasBaseline unchanged.
     */
    public void setBaselineDistance(int baselineDistance) {
        this.baselineDistance = baselineDistance;
    }
}
