/*
 * Stand-in for ConstraintLayout-core's BasicMeasure.Measurer: measures one widget into a
 * Measurement.
 */
package measure;

import widgets.Widget;

public interface Measurer {
    void measure(Widget widget, Measurement measure);
}
