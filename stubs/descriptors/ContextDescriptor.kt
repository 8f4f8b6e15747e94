/*
 * Stand-in for kotlinx.serialization's private ContextDescriptor: a descriptor tagged with the class
 * it describes, whose serial name adds that class's name.
 */
package descriptors

import kotlin.reflect.KClass
import kotlinx.serialization.SealedSerializationApi
import kotlinx.serialization.descriptors.SerialDescriptor as Descriptor

@OptIn(SealedSerializationApi::class)
class ContextDescriptor(private val original: Descriptor, val kClass: KClass<*>) : Descriptor by original {
    override val serialName: String = "${original.serialName}<${kClass.simpleName}>"
}
