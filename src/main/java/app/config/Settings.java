/*
 * Immutable holder grouping an AudioSession, an entry list, Options and a label. The class
 * initialiser builds an unmodifiable empty list and keeps no reference to it.
 */
package app.config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class Settings {
    public final AudioSession source;
    public final List entries;
    public final Options options;
    public final String label;

    public static final int NONE = 0;

    static {
        Collections.unmodifiableList(new ArrayList<>());
    }

    public Settings(AudioSession session, List entries, Options options, String label) {
        this.source = session;
        this.entries = entries;
        this.options = options;
        this.label = label;
    }
}
