/*
 * Stand-in for ConstraintLayout-core's ConstraintWidgetContainer as CompatHelper's measure role
 * uses it: minimum size, children, the optimization pass, its dependency graph's dirty flag, and
 * layout(). ConstraintLayout's solver is not rebuilt here, so layout() places nothing.
 */
package widgets;

import java.util.ArrayList;
import java.util.List;

public class WidgetContainer extends Widget {
    public int minWidth;
    public int minHeight;
    public int optimizationLevel;
    public final List<Object> children = new ArrayList<>();
    public final DependencyGraph dependencyGraph = new DependencyGraph();

    public void layout() {
    }

    public static final class DependencyGraph {
        public boolean dirty;
    }
}
