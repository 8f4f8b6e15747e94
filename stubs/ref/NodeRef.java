// Stand-in for the Live2D core's part id (PartsDataID), which is not served; interned by name.
package ref;

import java.util.HashMap;

public final class NodeRef {
    static final HashMap<String, NodeRef> registry = new HashMap<>();
    public final String name;

    NodeRef(String name) {
        this.name = name;
    }

    public static synchronized NodeRef get(String name) {
        NodeRef ref = registry.get(name);
        if (ref == null) {
            ref = new NodeRef(name);
            registry.put(name, ref);
        }
        return ref;
    }

    @Override
    public String toString() {
        return name;
    }
}
