// Stand-in for the Live2D core's parameter id (ParamID), which is not served; interned by name, so the
// solver can compare ids by identity.
package ref;

import java.util.HashMap;

public final class VariableId {
    static final HashMap<String, VariableId> registry = new HashMap<>();
    public final String name;

    VariableId(String name) {
        this.name = name;
    }

    public static synchronized VariableId get(String name) {
        VariableId id = registry.get(name);
        if (id == null) {
            id = new VariableId(name);
            registry.put(name, id);
        }
        return id;
    }

    @Override
    public String toString() {
        return name;
    }
}
