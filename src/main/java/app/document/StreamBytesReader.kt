/*
 * Reads all remaining bytes into one array and leaves the stream open.
 */
package app.document

import java.io.InputStream

internal class StreamBytesReader(
    private val inputStream: InputStream
) {
    suspend operator fun invoke(): ByteArray {
        return inputStream.readBytes()
    }
}
