// Stand-in for the Live2D core's part (PartsData), which is not served: its deformers and its drawables.
package model;

import java.util.ArrayList;

import app.deform.DeformFilter;
import ref.NodeRef;
import target.Target;

public final class ModelNode {
    public NodeRef ref;
    public boolean visible = true;
    public ArrayList<DeformFilter> filters = new ArrayList<>();
    public ArrayList<Target> targets = new ArrayList<>();
}
