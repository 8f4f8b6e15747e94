/*
 * Stand-in for ConstraintLayout-core's BasicMeasure.Measure: what a widget is measured with
 * (behaviours, dimensions, strategy) and what the measure gives back.
 */
package measure;

public final class Measurement {
    public int horizontalBehavior;
    public int verticalBehavior;
    public int horizontalDimension;
    public int verticalDimension;
    public int measuredWidth;
    public int measuredHeight;
    public int measuredBaseline;
    public boolean measuredHasBaseline;
    public boolean needsSolverPass;
    public int measureStrategy;
}
