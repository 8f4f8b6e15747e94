/*
 * Stand-in for Play Core app-update's internal generated provider of a module value: asks its source.
 */
package appmodule;

import di.ValueSource;

public final class ModuleProvider implements ValueSource {
    public final Object source;
    public final int kind;

    public ModuleProvider(Object source, int kind) {
        this.source = source;
        this.kind = kind;
    }

    @Override
    public Object provide() {
        return ((ValueSource) source).provide();
    }
}
