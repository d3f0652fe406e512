/*
 * Decodes a nullable DocumentVersionData from a stream with the repository's Json settings and
 * returns null if decoding fails. Both branches close the stream through use.
 */
package app.document

import android.os.Build
import app.model2.DocumentVersionData
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.SerializationException
import kotlinx.serialization.json.decodeFromStream
import java.io.BufferedReader
import java.io.InputStream
import java.io.InputStreamReader

internal class JsonStreamReader(
    private val repository: DocumentFilesRepository,
    private val inputStream: InputStream
) {
    @OptIn(ExperimentalSerializationApi::class)
    suspend operator fun invoke(): DocumentVersionData? {
        val json = repository.json
        return try {
            // Above API level M the JSON is decoded straight from the stream. On M or lower, the
            // whole input is first read into a UTF-8 string.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                inputStream.use { stream ->
                    json.decodeFromStream<DocumentVersionData?>(stream)
                }
            } else {
                val inputStreamReader =
                    InputStreamReader(inputStream, Charsets.UTF_8)
                val bufferedReader = BufferedReader(inputStreamReader, DEFAULT_BUFFER_SIZE)
                bufferedReader.use { reader ->
                    val text: String = reader.readText()
                    json.decodeFromString<DocumentVersionData?>(text)
                }
            }
        } catch (e: SerializationException) {
            e.printStackTrace()
            null
        }
    }
}
