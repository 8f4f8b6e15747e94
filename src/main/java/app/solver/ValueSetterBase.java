package app.solver;

import model.Model;
import model.NodeState;
import ref.VariableId;

public abstract class ValueSetterBase {
    public Model model;
    public Solver solver;

    /**
     * Adds length times factor to the slot's current value, e.g. value 2 with length 3 and factor
     * 0.5 becomes 3.5, then clamps it.
     */
    public final void addWeightedValue(String slotName, float length, float factor) {
        VariableId slot = VariableId.get(slotName);
        int index = solver.findOrAddVariable(slot);
        solver.clampValue(index, solver.values[index] + length * factor);
    }

    /**
     * Sets the calculated value of the slot named by {@code name} to {@code value}.
     *
     * @param name the name associated with the desired slot
     * @param value the desired value
     */
    public final void setValue(String name, float value) {
        VariableId slot = VariableId.get(name);
        solver.clampValue(solver.findOrAddVariable(slot), value);
    }

    /**
     * Blends or interpolates between the calculated value of the slot named by {@code name}
     * towards {@code value}.
     *
     * @param name the name associated with the desired slot
     * @param value the desired value
     * @param weight the weight to apply to {@code value} when blending
     */
    public final void blendValue(String name, float value, float weight) {
        VariableId slot = VariableId.get(name);
        int index = solver.findOrAddVariable(slot);
        // A weight of 1 gives value, a weight of 0 keeps the current value, and 0.25 moves a
        // quarter of the way; the result is clamped.
        solver.clampValue(index, value * weight + solver.values[index] * (1f - weight));
    }

    /**
     * stateIndex indexes solver.alphas, which update() fills with one NodeState per model node in
     * order.
     */
    public final void setStateValue(int stateIndex, float value) {
        ((NodeState) solver.alphas.get(stateIndex)).alpha = value;
    }
}
