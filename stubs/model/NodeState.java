// Stand-in for the Live2D core's per-model part state (PartsDataContext), which is not served.
package model;

public final class NodeState {
    /** The part's opacity, 0 to 1. */
    public float alpha;
}
