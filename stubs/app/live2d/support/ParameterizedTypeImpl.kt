// Stand-in for kotlin-stdlib's private kotlin.reflect.ParameterizedTypeImpl (TypesJVM.kt): a
// java.lang.reflect.ParameterizedType built from a raw class, its owner type and its arguments.
package app.live2d.support

import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

/**
 * Equality is identity here, unlike kotlin-stdlib's structural equals.
 */
class ParameterizedTypeImpl(
    private val rawType: Class<*>,
    private val ownerType: Type?,
    typeArguments: List<Type>
) : ParameterizedType {
    private val typeArguments = typeArguments.toTypedArray()

    override fun getRawType(): Type = rawType

    override fun getOwnerType(): Type? = ownerType

    override fun getActualTypeArguments(): Array<Type> = typeArguments.clone()
}
