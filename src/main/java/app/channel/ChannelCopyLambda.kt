/*
 * Copies a blocking readable channel into a ktor writer channel, doing one write and one flush per
 * loop pass, and closes the source however the copy ends. A failure while closing is added as
 * suppressed to an earlier copy failure, or is thrown by itself if the copy did not fail.
 */
package app.channel

import callbacks.ReadCallback
import io.ktor.utils.io.WriterScope
import io.ktor.utils.io.write
import kotlin.coroutines.CoroutineContext
import kotlin.jvm.internal.Ref.LongRef
import kotlinx.coroutines.isActive
import java.nio.channels.ReadableByteChannel

class ChannelCopyLambda(
    private val source: ReadableByteChannel,
    private val baseContext: CoroutineContext,
    private val block: ReadCallback
) {

    suspend operator fun invoke(scope: WriterScope) {
        var exception: Throwable? = null
        try {
            val consumed = LongRef()

            // Keep copying while the source is open, the job is alive and the counter has not gone negative.
            while (source.isOpen && baseContext.isActive && consumed.element >= 0L) {
                // Asks for space for at least one byte. Only the read block gets the shared
                // counter, which is how the loop condition's counter can turn negative.
                scope.channel.write(1, ChannelReadBlock(consumed, source, block))
                scope.channel.flush()
            }
        } catch (cause: Throwable) {
            exception = cause
        } finally {
            try {
                source.close()
            } catch (cause: Throwable) {
                if (exception != null) {
                    exception.addSuppressed(cause)
                } else {
                    exception = cause
                }
            }
        }

        if (exception != null) {
            throw exception
        }
    }
}
