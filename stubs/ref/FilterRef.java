// Stand-in for the Live2D core's deformer id (BaseDataID), which is not served. Ids are interned by name in
// registry; "DST_BASE" is the model's base, the parent of deformers and drawables that have no other.
package ref;

import java.util.HashMap;

public final class FilterRef {
    public static FilterRef base;
    public static HashMap registry = new HashMap();
    public String name;

    public static synchronized FilterRef get(String name) {
        FilterRef ref = (FilterRef) registry.get(name);
        if (ref == null) {
            ref = new FilterRef();
            ref.name = name;
            registry.put(name, ref);
        }
        return ref;
    }

    public static FilterRef getBase() {
        if (base == null) {
            base = get("DST_BASE");
        }
        return base;
    }

    @Override
    public String toString() {
        return name;
    }
}
