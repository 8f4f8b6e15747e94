/*
 * Stand-in for the write block of the Ktor (ktor-io) channel reader that ChannelCopyLambda comes from:
 * fills the channel's buffer from the source, keeps the read count (-1 at the end of the source) for
 * the copy loop, and hands the buffer to the callback.
 */
package app.channel

import callbacks.ReadCallback
import java.nio.ByteBuffer
import java.nio.channels.ReadableByteChannel
import kotlin.jvm.internal.Ref

class ChannelReadBlock(
    private val consumed: Ref.LongRef,
    private val source: ReadableByteChannel,
    private val block: ReadCallback
) : (ByteBuffer) -> Unit {
    override fun invoke(buffer: ByteBuffer) {
        consumed.element = source.read(buffer).toLong()
        block(buffer)
    }
}
