/*
 * Stand-in for the callback type of the Ktor (ktor-io) channel reader that app.channel.ChannelCopyLambda
 * comes from: it is handed each buffer just filled from the source.
 */
package callbacks

import java.nio.ByteBuffer

typealias ReadCallback = (ByteBuffer) -> Unit
