/*
 * Stand-in for kotlinx.serialization's ObjectSerializer (internal) as its descriptor builder reads
 * it: the object's class annotations.
 */
package builtins;

import java.lang.annotation.Annotation;
import java.util.List;

public class SingletonSerializer {
    public final List<Annotation> annotations;

    public SingletonSerializer(List<Annotation> annotations) {
        this.annotations = annotations;
    }
}
