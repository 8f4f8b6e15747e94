/*
 * Rebuilds a per-update snapshot of the owner's model and holds clamped variable values for it.
 * update() clears the cached lists and variable slots, then walks each model node: it caches the
 * node with an alpha state, collects its filters with freshly created states, and builds a
 * TargetState with coordinate buffers for each mesh target. Filters then move into rows in
 * dependency order. Finally the model's variable definitions are registered through addVariable.
 * ValueSetterBase writes values through findOrAddVariable and clampValue. The parallel variable
 * arrays must already be allocated with a nonzero length, because doubling a zero length stays
 * zero.
 */
package app.solver;

import java.util.ArrayList;
import java.util.HashMap;

import app.deform.DeformFilter;
import model.Model;
import model.ModelNode;
import model.NodeState;
import ref.FilterRef;
import ref.NodeRef;
import ref.VariableId;
import app.state.FilterState;
import target.MeshTarget;
import target.Target;
import target.TargetState;
import variable.VariableDef;
import variable.VariableSet;

public final class Solver {
    /**
     * Number of filled slots in the parallel variable arrays, and the index the next addVariable
     * call writes.
     */
    public int variableCount;

    public boolean active[];
    public float maxValues[];
    public float minValues[];
    /**
     * Index-matched pairs: rows and outputs hold filters and their states, targets and states hold
     * mesh targets and their TargetStates, and nodes and alphas hold model nodes and their
     * NodeStates.
     */
    public ArrayList rows, targets, nodes, outputs, states, alphas; // raw types
    public short rowIndices[], colIndices[], nextIndices[], prevIndices[];
    /**
     * Supplies the model; update creates and stores an empty one when it is missing.
     */
    public ValueSetterBase owner;
    public float startValues[];
    public float slackValues[], weights[], values[];
    public boolean solved;
    public VariableId variables[];
    public int version;

    /**
     * Appends at variableCount and returns that index. When every slot is used, all six parallel
     * arrays are doubled first; for example, with length 4 and 4 used, they become length 8 and
     * the new variable lands at index 4.
     */
    public final int addVariable(VariableId variableArg, float startArg, float minArg, float maxArg) {
        if (variableCount >= variables.length) {
            int newLength = variables.length * 2;
            VariableId cache[] = new VariableId[newLength];
            System.arraycopy(variables, 0, cache, 0, variables.length);
            variables = cache;

            float valuesCache[] = new float[newLength];
            System.arraycopy(values, 0, valuesCache, 0, values.length);
            values = valuesCache;

            valuesCache = new float[newLength];
            System.arraycopy(startValues, 0, valuesCache, 0, startValues.length);
            startValues = valuesCache;

            valuesCache = new float[newLength];
            System.arraycopy(minValues, 0, valuesCache, 0, minValues.length);
            minValues = valuesCache;

            valuesCache = new float[newLength];
            System.arraycopy(maxValues, 0, valuesCache, 0, maxValues.length);
            maxValues = valuesCache;

            boolean flagCache[] = new boolean[newLength];
            // newLength / 2 equals the old length, so this copies exactly the existing flags.
            System.arraycopy(active, 0, flagCache, 0, newLength / 2);
            active = flagCache;
        }

        int index = variableCount;
        variables[index] = variableArg;
        values[index] = startArg;
        startValues[index] = startArg;
        minValues[index] = minArg;
        maxValues[index] = maxArg;
        active[index] = true;
        variableCount++;
        return index;
    }

    /**
     * Scans from the end, skipping null entries, and matches by reference identity; returns -1
     * when no filter has that ref.
     */
    public final int findRow(FilterRef bindRef) {
        for (int index = rows.size() - 1; index >= 0; index--) {
            if (rows.get(index) != null
              && ((DeformFilter)rows.get(index)).ref == bindRef) return index;
        }
        return -1;
    }

    /**
     * Scans the whole array, not just the first variableCount slots, comparing ids by identity.
     */
    public final int findOrAddVariable(VariableId variableArg) {
        for (int index = variables.length - 1; index >= 0; index--) {
            if (variables[index] == variableArg) return index;
        }
        // Unknown ids start at 0 with a range of plus or minus one million.
        return addVariable(variableArg, 0f, -1000000f, 1000000f);
    }

    /**
     * Same reverse identity search as findRow, over the cached nodes' refs.
     */
    public final int findNode(NodeRef valueArg) {
        for (int index = nodes.size() - 1; index >= 0; index--) {
            if (nodes.get(index) != null && ((ModelNode)nodes.get(index)).ref == valueArg)
              return index;
        }
        return -1;
    }

    /**
     * Stages must run in order: the filter states gathered in stage 2 are paired with filters by
     * index in stage 3, and stage 4 refills the variable slots cleared in stage 1.
     */
    @SuppressWarnings("unchecked")
    public final void update() {
        boolean clean;

        // Stage 1
        version++;
        // Stage 4 adds the variables again from the first slot.
        variableCount = 0;
        // Clearing the slots keeps findOrAddVariable, which scans the full array, from matching
        // ids left from the previous update.
        java.util.Arrays.fill(variables, null);
        int nodeCount = nodes.size();
        if (nodeCount > 0) {
            // Every cached list is refilled from scratch below.
            rows.clear(); targets.clear(); nodes.clear(); outputs.clear(); states.clear();
            alphas.clear();
        }

        // Stage 2
        Model model = owner.model;
        // With a fresh empty model, the node loop below finds nothing to cache.
        if (model == null) {
            owner.model = model = new Model();
            model.variableSet = new VariableSet();
            model.nodes = new ArrayList<>();
        }
        ArrayList<ModelNode> modelNodes = model.nodes;
        // filters and filterStates stay index-aligned, one state per filter; stage 3 relies on
        // this to pair them.
        ArrayList<DeformFilter> filters = new ArrayList<>();
        ArrayList filterStates = new ArrayList<>();
        int filterCount;
        for (int nodeIndex = 0, numNodes = modelNodes.size(); nodeIndex < numNodes; nodeIndex++) {
            // Stage 2.1: Caching
            ModelNode updateNode = modelNodes.get(nodeIndex);
            nodes.add(updateNode);
            NodeState nodeState = new NodeState();
            // Visible nodes start at alpha 1, hidden ones at 0; setStateValue can change this
            // later.
            nodeState.alpha = updateNode.visible ? 1f : 0f;
            alphas.add(nodeState);

            // Stage 2.2: Filters
            ArrayList<DeformFilter> updateFilters = updateNode.filters;
            int updateFilterCount = updateFilters.size();
            for (int filterIndex = 0; filterIndex < updateFilterCount; filterIndex++) {
                filters.add(updateFilters.get(filterIndex));
            }
            for (int filterIndex = 0; filterIndex < updateFilterCount; filterIndex++) {
                filterStates.add(updateFilters.get(filterIndex).createState());
            }

            // Stage 2.3: Target nodes
            ArrayList<Target> targetNodes = updateNode.targets;
            // filterCount is reused here as the target count.
            filterCount = targetNodes.size();
            for (int targetIndex = 0; targetIndex < filterCount; targetIndex++) {
                // Each target is cast to MeshTarget, so any other Target type throws
                // ClassCastException.
                MeshTarget target = (MeshTarget)targetNodes.get(targetIndex);

                TargetState targetNodeState = new TargetState();
                targetNodeState.updated = new boolean[1];
                targetNodeState.enabled = true;
                targetNodeState.scale = 1.0f;
                targetNodeState.slot = -2;
                targetNodeState.buffer = null;
                targetNodeState.deformedBuffer = null;

                // Two floats per point; for example, 5 points give 10-element buffers.
                int rowCount = target.pointCount * 2;

                // Stage 2.3.1: A dependency other than the base needs its own deformed buffer
                {
                    clean = false;
                    FilterRef dep = target.dependency;
                    if (dep != null) {
                        // The base ref is looked up once in the registry under DST_BASE, and
                        // created and registered if absent, so all code shares one instance; stage
                        // 3 repeats this check.
                        if (FilterRef.base == null) {
                            HashMap registry = FilterRef.registry;
                            FilterRef baseRef = (FilterRef)registry.get("DST_BASE");
                            if (baseRef == null) {
                                baseRef = new FilterRef();
                                baseRef.name = "DST_BASE";
                                registry.put("DST_BASE", baseRef);
                            }
                            FilterRef.base = baseRef;
                        }
                        // True only for a non-null dependency other than the base, which is the
                        // only case that gets a deformedBuffer.
                        clean = dep != FilterRef.base;
                    }
                }

                targetNodeState.buffer = null;
                targetNodeState.buffer = new float[rowCount];

                targetNodeState.deformedBuffer = null;
                targetNodeState.deformedBuffer = clean ? new float[rowCount] : null;
                // Reading the constant makes sure RuntimeInfo is initialized
                int none = RuntimeInfo.NONE;

                // Links the target state back to its node's index in nodes and alphas.
                targetNodeState.nodeIndex = nodeIndex;
                targets.add(target);
                states.add(targetNodeState);
            }
        }

        // Stage 3
        if (FilterRef.base == null) {
            HashMap registry = FilterRef.registry;
            FilterRef baseRef = (FilterRef)registry.get("DST_BASE");
            if (baseRef == null) {
                baseRef = new FilterRef();
                baseRef.name = "DST_BASE";
                registry.put("DST_BASE", baseRef);
            }
            FilterRef.base = baseRef;
        }
        FilterRef base = FilterRef.base;
        // Each pass moves every filter whose dependency is satisfied, and repeats while a pass
        // moved any. For example, if A depends on B and B on base, with A listed first: pass 1
        // skips A and takes B, pass 2 takes A, and pass 3 moves nothing and stops. A filter whose
        // dependency never resolves stays out of rows and outputs.
        do {
            clean = false;
            filterCount = filters.size();
            for (int filterIndex = 0; filterIndex < filterCount; filterIndex++) {
                DeformFilter filter = filters.get(filterIndex);
                if (filter == null) continue;

                // Stage 3.1: Check that the filter's dependency is resolved
                boolean keep;
                FilterRef dep = filter.dependency;
                // A dependency added earlier in the same pass already counts, because findRow
                // searches rows as they grow.
                if (dep == null || dep == base || findRow(dep) >= 0) keep = true;
                else keep = false;

                // Stage 3.2: Store
                if (keep) {
                    rows.add(filter);
                    // The state is taken at the filter's index, so outputs stays index-matched
                    // with rows.
                    outputs.add((FilterState) filterStates.get(filterIndex));
                    // Nulling the slot marks the filter as placed, so later passes skip it.
                    filters.set(filterIndex, null);
                    clean = true;
                }
            }
        } while (clean);

        // Stage 4: Variables
        VariableSet variableNodes = model.variableSet;
        // Definitions are re-added from slot 0 in list order, skipping null entries; ids added
        // later by findOrAddVariable come after them.
        if (variableNodes != null) {
            ArrayList variables_ = variableNodes.definitions;
            if (variables_ != null) {
                for (int index = 0, total_ = variables_.size(); index < total_; index++) {
                    VariableDef brushChanges = (VariableDef)variables_.get(index);
                    if (brushChanges != null) addVariable(brushChanges.id, brushChanges.defaultValue, brushChanges.min, brushChanges.max);
                }
            }
        }

        // Stage 5: Finish
        solved = true;
    }

    /**
     * NaN becomes 0 and is then clamped. For example, with a range of -1 to 1: NaN gives 0, 2.5
     * gives 1, and -3 gives -1.
     */
    public final void clampValue(int index, float value) {
        if (Float.isNaN(value)) value = 0.0f;
        if (value < minValues[index]) value = minValues[index];
        values[index] = value > maxValues[index] ? maxValues[index] : value;
    }
}
