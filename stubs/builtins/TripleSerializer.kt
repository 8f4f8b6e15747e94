/*
 * Stand-in for kotlinx.serialization's TripleSerializer (internal) as its descriptor builder reads
 * it: the serializers of the three elements.
 */
package builtins

import kotlinx.serialization.KSerializer

class TripleSerializer(
    val firstSerializer: KSerializer<*>,
    val secondSerializer: KSerializer<*>,
    val thirdSerializer: KSerializer<*>
)
