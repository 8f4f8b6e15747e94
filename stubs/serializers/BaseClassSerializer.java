/*
 * Stand-in for kotlinx.serialization's PolymorphicSerializer as its descriptor builders read it
 * (client.plugins.DispatchLambda kind 14, androidx.lifecycle.P_2 case 6): the base class and the
 * class annotations, which the library keeps private.
 */
package serializers;

import java.lang.annotation.Annotation;
import java.util.List;

import kotlin.reflect.KClass;

public class BaseClassSerializer {
    public final KClass<?> baseClass;
    public final List<Annotation> annotations;

    public BaseClassSerializer(KClass<?> baseClass, List<Annotation> annotations) {
        this.baseClass = baseClass;
        this.annotations = annotations;
    }
}
