// Stand-in for the Live2D core's model data (ModelImpl), which is not served: the parameter definitions and the
// parts, in drawing order.
package model;

import java.util.ArrayList;

import variable.VariableSet;

public final class Model {
    public VariableSet variableSet;
    public ArrayList<ModelNode> nodes;
}
