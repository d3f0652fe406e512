package app.files

import android.content.Context
import app.model2.Format
import java.io.File

/**
 * Where the files of downloaded documents live: one folder per document under the app's files
 * folder, one per version inside it. Every function creates the folder its file goes in.
 */
object FileLayout {
    private fun dir(parent: File, name: String) = File(parent, name).apply { mkdirs() }

    private fun documentDir(context: Context, documentId: Long) = dir(File(context.filesDir, "documents"), "$documentId")

    private fun versionDir(context: Context, documentId: Long, versionId: Long) = dir(documentDir(context, documentId), "$versionId")

    /** The folder an HTML version is unpacked into. */
    fun htmlFile(context: Context, documentId: Long, versionId: Long) = File(versionDir(context, documentId, versionId), "html")

    /** The settings of an unpacked HTML version (its parts), written beside its pages. */
    fun settingsFile(context: Context, documentId: Long, versionId: Long) = File(htmlFile(context, documentId, versionId), "settings.json")

    fun mediaFile(context: Context, documentId: Long, mediaId: Long) = File(dir(documentDir(context, documentId), "media"), "$mediaId")

    fun pageFile(context: Context, documentId: Long, pageId: Long) = File(dir(documentDir(context, documentId), "pages"), "$pageId")

    /** The search index of a version as downloaded (encrypted). */
    fun getIndexFile(context: Context, documentId: Long, versionId: Long, format: Format) =
        File(versionDir(context, documentId, versionId), "index-${format.name.lowercase()}")

    /** The PDF version data: links, media references and table of contents. */
    fun getPagesDataFile(context: Context, documentId: Long, versionId: Long) = File(versionDir(context, documentId, versionId), "pages.json")

    fun pdfFile(context: Context, documentId: Long, versionId: Long) = File(versionDir(context, documentId, versionId), "document.pdf")

    /** The document's cover. */
    fun documentCoverFile(context: Context, documentId: Long) = File(documentDir(context, documentId), "cover.jpg")

    /** The version's cover. */
    fun versionCoverFile(context: Context, documentId: Long, versionId: Long) = File(versionDir(context, documentId, versionId), "cover.jpg")

    fun htmlDescriptorFile(context: Context, documentId: Long, versionId: Long) = File(htmlFile(context, documentId, versionId), "descriptor.json")

    fun tocFile(context: Context, documentId: Long, versionId: Long) = File(htmlFile(context, documentId, versionId), "toc.json")

    fun pageWordsFile(context: Context, documentId: Long, versionId: Long, query: String) =
        File(File(htmlFile(context, documentId, versionId), "words"), "$query.json")

    fun tagWordsFile(context: Context, documentId: Long, versionId: Long, name: String) =
        File(File(htmlFile(context, documentId, versionId), "tags"), "$name.json")

    fun breaksFile(context: Context, documentId: Long, versionId: Long, hash: String) =
        File(File(htmlFile(context, documentId, versionId), "breaks"), "$hash.json")

    /** Page thumbnails of a version. */
    fun cacheDir(context: Context, versionId: Long, documentId: Long) = File(context.cacheDir, "thumbnails/$versionId/$documentId")

    /** The decrypted search index while it is written. */
    fun tempFile(context: Context, versionId: Long, format: Format) = File(dir(context.cacheDir, "search"), "$versionId-${format.name}.tmp")

    /** The decrypted search index the searcher reads. */
    fun finalFileFor(context: Context, versionId: Long, format: Format) = File(dir(context.filesDir, "search"), "$versionId-${format.name}.txt")

    /** The stop words the searcher leaves out, copied from the app's assets. */
    fun stopWordsFile(context: Context) = File(dir(context.filesDir, "search"), "german_stop.txt")
}

object FileCopier {
    fun copy(src: File, destPath: String) {
        src.copyTo(File(destPath), overwrite = true)
    }
}
