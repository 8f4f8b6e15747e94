/*
 * Stand-in for kotlinx.serialization's PluginGeneratedSerialDescriptor as androidx.lifecycle.P_2
 * reads it: the descriptor's serial name and its type-parameter descriptors, which the library
 * keeps internal.
 */
package descriptors

interface SerialDescriptor {
    val serialName: String
    val parameters: Array<kotlinx.serialization.descriptors.SerialDescriptor>
}
