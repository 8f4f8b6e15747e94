// Stand-in for the Live2D core's parameter definition (ParamDefFloat), which is not served.
package variable;

import ref.VariableId;

public final class VariableDef {
    public VariableId id;
    public float defaultValue;
    public float min;
    public float max;
}
