// Stand-in for the Live2D core's parameter definitions (ParamDefSet), which is not served.
package variable;

import java.util.ArrayList;

public final class VariableSet {
    public ArrayList definitions = new ArrayList();
}
