package app.files

import app.data.PageDataRepository
import app.document.DocumentFilesRepository
import app.error.AppError
import app.model2.Format
import app.model2.HtmlTagWords
import app.model2.PageWords
import java.io.File
import java.util.zip.ZipInputStream
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.decodeFromStream
import kotlinx.serialization.json.encodeToStream
import okhttp3.ResponseBody
import result.LoadResult

/** What an unpacked HTML version holds: its parts (the page files) and its content number. */
@Serializable
data class PageContent(val htmlParts: List<String>, val number: Long? = null)

/**
 * Unpacks a downloaded HTML version (a zip, its entries still encrypted) into [file], writes its
 * settings and marks its content loaded.
 */
internal suspend fun storeDownloadedPage(
    file: File, body: ResponseBody, number: Long?, repository: DocumentFilesRepository, versionId: Long, settingsFile: File,
): LoadResult<Unit> {
    file.deleteRecursively()
    file.mkdirs()
    val root = file.canonicalPath + File.separator
    val parts = mutableListOf<String>()
    ZipInputStream(body.byteStream()).use { zip ->
        while (true) {
            val entry = zip.nextEntry ?: break
            val target = File(file, entry.name)
            if (!target.canonicalPath.startsWith(root)) return LoadResult.LoadResultError(AppError.Unzip)
            if (entry.isDirectory) continue
            target.parentFile?.mkdirs()
            target.outputStream().use { zip.copyTo(it) }
            if (entry.name.endsWith(".html")) parts += entry.name
        }
    }
    settingsFile.outputStream().use { Json.encodeToStream(PageContent(parts, number), it) }
    repository.database.loadingInfoDao().updateLoadingInfo(versionId, Format.HTML, htmlContentLoadingProgress = 100)
    return LoadResult.LoadResultSuccess(Unit)
}

object PageContentStore {
    fun read(file: File, repository: PageDataRepository): PageContent? =
        if (file.exists()) file.inputStream().use { Json.decodeFromStream<PageContent>(it) } else null
}

object PageWordsStore {
    fun read(file: File, opener: PageDataRepository.StreamOpener, repository: PageDataRepository): PageWords? =
        opener.openStream(file.toURI().toString()).use { Json.decodeFromStream<PageWords>(it) }
}

fun readPageTagWords(source: PageDataRepository.StreamOpener, file: File, repository: PageDataRepository): HtmlTagWords? =
    source.openStream(file.toURI().toString()).use { Json.decodeFromStream<HtmlTagWords>(it) }

/** The decrypted text of a version's pages, as its index holds it; null when it is not on the device. */
fun getPageDataText(file: File, opener: PageDataRepository.StreamOpener): String? =
    if (file.exists()) opener.openStream(file.toURI().toString()).use { it.readBytes().decodeToString() } else null
