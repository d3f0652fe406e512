package app.repository

import android.content.Context
import android.net.Uri
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import api.AccountApi
import app.data.AccountRepository
import app.data.DocumentStore
import app.data.PageDataRepository
import app.error.AppError
import app.model.AnnotationEntity
import app.model2.Annotation
import app.model2.AnnotationDraft
import app.model2.AnnotationType
import app.model2.Attachment
import app.model2.Box
import app.model2.Folder
import app.model2.Format
import app.util.Dispatcher
import de.silkcode.lookup.data.source.local.AppDatabase
import java.io.File
import java.io.IOException
import java.util.UUID
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.coroutines.withContext
import kotlinx.serialization.Serializable
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import model.AnnotationEntry
import model.DocumentAnnotations
import model.Style
import result.LoadResult

private val AnnotationEntity.folderList: List<String> get() = Json.decodeFromString(folders)

private val AnnotationEntity.attachmentList: List<Attachment> get() = Json.decodeFromString(attachments)

/**
 * The reader's annotations of documents, kept in the annotations table: marked text and drawn shapes,
 * their notes, folders and attached files (copied into the app's files). The annotation set's title
 * is kept in the second preferences store.
 */
class DefaultDocumentStore(
    database: AppDatabase,
    private val localStore: DataStore<Preferences>,
    mainStore: DataStore<Preferences>,
    accountApi: AccountApi,
    pageDataRepository: PageDataRepository,
    accountRepository: AccountRepository,
    private val context: Context,
    private val dispatcher: Dispatcher,
) : DocumentStore {
    private val dao = database.annotationDao()
    private val callbacks = mutableListOf<DocumentStore.DocumentStoreCallback>()

    /** A drawn shape: its box on the page and how it is painted. */
    @Serializable
    private data class Shape(val box: Box, val style: Style)

    private fun AnnotationEntity.toModel() = Annotation(
        id, documentId, TYPES.first { it.toString() == type },
        AnnotationDraft(id, startPage, endPage, startChar, endChar, text), note, editable,
    )

    private fun observeEntities(filter: (AnnotationEntity) -> Boolean) = dao.observeAll().map { rows -> rows.filter(filter) }

    private fun observeModels(filter: (AnnotationEntity) -> Boolean) = observeEntities(filter).map { rows -> rows.map { it.toModel() } }

    private suspend fun entities(filter: (AnnotationEntity) -> Boolean) = observeEntities(filter).first()

    private suspend fun entity(id: String) = entities { it.id == id }.firstOrNull()

    private suspend fun save(vararg rows: AnnotationEntity) {
        dao.upsert(*rows.map { it.copy(modified = System.currentTimeMillis()) }.toTypedArray())
        callbacks.toList().forEach { it.run() }
    }

    private suspend fun delete(rows: List<AnnotationEntity>) {
        dao.delete(*rows.map { it.id }.toTypedArray())
        rows.flatMap { it.attachmentList }.forEach { Uri.parse(it.uri).path?.let { path -> File(path).takeIf { f -> f.startsWith(context.filesDir) }?.delete() } }
        callbacks.toList().forEach { it.run() }
    }

    private suspend fun update(id: String, change: (AnnotationEntity) -> AnnotationEntity) {
        entity(id)?.let { save(change(it)) }
    }

    private fun Uri.toAttachment() = Attachment(lastPathSegment.orEmpty(), toString())

    private fun newEntity(documentId: Long, startPage: Int, endPage: Int, startChar: Int, endChar: Int, type: AnnotationType, text: String, shape: String? = null) =
        AnnotationEntity(UUID.randomUUID().toString(), documentId, type.toString(), startPage, endPage, startChar, endChar, text,
            null, true, false, "[]", "[]", shape, 0)

    /** Replaces [query] by [replacement] in the marked text of the annotations [filter] picks. */
    private suspend fun replaceText(query: String, replacement: String, filter: (AnnotationEntity) -> Boolean) =
        save(*entities { filter(it) && query in it.text }.map { it.copy(text = it.text.replace(query, replacement)) }.toTypedArray())

    /** Replaces [query] by [replacement] in the marked text of the document's annotations on [page]. */
    override suspend fun updateDocument(id: Long, page: Int, query: String, replacement: String) =
        replaceText(query, replacement) { it.documentId == id && page in it.startPage..it.endPage }

    /** Replaces [query] by [replacement] in the marked text of all the document's annotations; one set serves every format. */
    override suspend fun replaceDocument(id: Long, format: Format, query: String, replacement: String) =
        replaceText(query, replacement) { it.documentId == id }

    /** The document's annotations in reading order for sort order 0, newest first for any other. */
    override fun observeDocumentAnnotations(id: Long, sortOrder: Int): Flow<List<Annotation>> = observeEntities { it.documentId == id }
        .map { rows -> (if (sortOrder == 0) rows else rows.sortedByDescending { it.modified }).map { it.toModel() } }

    override suspend fun applyAnnotationState(state: DocumentAnnotations) {
        val stored = entities { it.documentId == state.documentId }.associateBy { it.id }
        save(*state.annotations.map { it.toEntity(stored[it.id]) }.toTypedArray())
    }

    private fun Annotation.toEntity(stored: AnnotationEntity?) = (stored ?: newEntity(documentId, 0, 0, 0, 0, type, "").copy(id = id)).copy(
        documentId = documentId, type = type.toString(), startPage = draft.startPage, endPage = draft.endPage,
        startChar = draft.startChar, endChar = draft.endChar, text = draft.selectedText, note = note, editable = isEditable(),
    )

    /** Files the annotation in folder [folderId] (its id) too. */
    override suspend fun attachAnnotation(entry: AnnotationEntry, folderId: String) =
        update(entry.annotationId) { it.copy(folders = Json.encodeToString((it.folderList + folderId).distinct())) }

    /** The document's annotations on [page], a page (the long is the document, the int the page). */
    override fun observePageAnnotations(documentId: Long, page: Int): Flow<List<Annotation>> =
        observeModels { it.documentId == documentId && page in it.startPage..it.endPage }

    override suspend fun deleteDocumentPage(documentId: Long, page: Int) =
        delete(entities { it.documentId == documentId && page in it.startPage..it.endPage })

    /**
     * Inserts annotation [annotationId] (its id) of document [documentId] over whole pages [startPage]..[endPage], of
     * type [type], with note [note] and text [text]; it marks no character range.
     */
    override suspend fun insertDocumentRange(documentId: Long, annotationId: String, type: AnnotationType, note: String, startPage: Int, endPage: Int, text: String) =
        save(newEntity(documentId, startPage, endPage, -1, -1, type, text).copy(id = annotationId, note = note))

    /** Imports the annotations of a file [url] written by exportDocument. */
    override suspend fun fetchDocument(url: String) = importDocuments(Uri.parse(url))

    /** The annotations of every document that are not hidden. */
    override fun observeDocuments(): Flow<List<Annotation>> = observeModels { !it.hidden }

    /** Creates an annotation of type [type] over [text] from a character of one page to one of another. */
    override suspend fun createAnnotation(documentId: Long, startPage: Int, endPage: Int, startChar: Int, endChar: Int, type: AnnotationType, text: String): Annotation =
        newEntity(documentId, startPage, endPage, startChar, endChar, type, text).also { save(it) }.toModel()

    /** Sets the note of annotation [annotationId] to [note]. */
    override suspend fun setNote(annotationId: String, note: String) = update(annotationId) { it.copy(note = note) }

    override suspend fun removeAnnotation(entry: AnnotationEntry) = delete(entities { it.id == entry.annotationId })

    /** Moves annotation draft.annotationId to the draft's range and text. */
    override suspend fun updateDraft(draft: AnnotationDraft) = update(draft.annotationId) {
        it.copy(startPage = draft.startPage, endPage = draft.endPage, startChar = draft.startChar, endChar = draft.endChar, text = draft.selectedText)
    }

    override suspend fun lockAnnotation(entry: AnnotationEntry) = update(entry.annotationId) { it.copy(editable = false) }

    /** The annotations still open to changes (not locked). */
    override fun observeDrafts(): Flow<List<Annotation>> = observeModels { it.editable }

    override suspend fun unlockAnnotation(entry: AnnotationEntry) = update(entry.annotationId) { it.copy(editable = true) }

    /** The first annotation of document [id] marking [title]. */
    override fun findDocument(id: Long, title: String): Flow<Annotation> =
        observeModels { it.documentId == id && it.text == title }.mapNotNull { it.firstOrNull() }

    /** The marked text of annotation [annotationId]; empty for an unknown one. */
    override suspend fun loadDocumentText(annotationId: String): String = entity(annotationId)?.text.orEmpty()

    /** The callback runs after every change of the annotations. */
    override fun registerCallback(callback: DocumentStore.DocumentStoreCallback) {
        callbacks += callback
    }

    /** The annotation set's title, or [fallback] while none is set. */
    override fun observeDocumentTitle(fallback: String): Flow<String> = localStore.data.map { it[TITLE] ?: fallback }

    override suspend fun saveDocumentMeta(annotation: Annotation) = save(annotation.toEntity(entity(annotation.id)))

    /** The document's most recently changed annotation. */
    override fun observeDocument(id: Long): Flow<Annotation> =
        observeEntities { it.documentId == id }.mapNotNull { rows -> rows.maxByOrNull { it.modified }?.toModel() }

    /** Sets the annotation set's title. */
    override suspend fun setTitle(title: String) {
        localStore.edit { it[TITLE] = title }
    }

    /** Files the annotation in exactly the folders [folderIds]. */
    override suspend fun setAnnotationFolders(annotation: Annotation, folderIds: List<String>) =
        update(annotation.id) { it.copy(folders = Json.encodeToString(folderIds.distinct())) }

    override suspend fun hideAnnotation(entry: AnnotationEntry) = update(entry.annotationId) { it.copy(hidden = true) }

    /** Copies the file at [uri] into the app's files and attaches it to annotation [annotationId] as [name]. */
    override suspend fun uploadDocument(annotationId: String, name: String, uri: Uri): LoadResult<Unit> {
        val row = entity(annotationId) ?: return LoadResult.LoadResultError(AppError.Unknown(NoSuchElementException(annotationId)))
        val file = File(context.filesDir, "annotations/$annotationId/${UUID.randomUUID()}")
        try {
            withContext(dispatcher.thread) {
                file.parentFile!!.mkdirs()
                context.contentResolver.openInputStream(uri)!!.use { input -> file.outputStream().use { input.copyTo(it) } }
            }
        } catch (e: IOException) {
            return LoadResult.LoadResultError(AppError.Io)
        }
        save(row.copy(attachments = Json.encodeToString(row.attachmentList + Attachment(name, Uri.fromFile(file).toString()))))
        return LoadResult.LoadResultSuccess(Unit)
    }

    /** Clears the annotation's note. */
    override suspend fun clearAnnotation(entry: AnnotationEntry) = update(entry.annotationId) { it.copy(note = null) }

    /** Writes the annotations of folder [folderId] to [uri], as JSON that fetchDocument reads back. */
    override suspend fun exportDocument(folderId: String, uri: Uri) {
        val rows = entities { folderId in it.folderList }
        withContext(dispatcher.thread) {
            context.contentResolver.openOutputStream(uri)!!.use { it.write(Json.encodeToString(rows.map { row -> Exported(row) }).toByteArray()) }
        }
    }

    @Serializable
    private class Exported(
        val id: String, val documentId: Long, val type: String, val startPage: Int, val endPage: Int, val startChar: Int,
        val endChar: Int, val text: String, val note: String?, val folders: List<String>, val shape: String?,
    ) {
        constructor(row: AnnotationEntity) : this(
            row.id, row.documentId, row.type, row.startPage, row.endPage, row.startChar, row.endChar, row.text, row.note, row.folderList, row.shape,
        )

        fun toEntity() = AnnotationEntity(id, documentId, type, startPage, endPage, startChar, endChar, text, note, true, false,
            Json.encodeToString(folders), "[]", shape, 0)
    }

    private suspend fun importDocuments(uri: Uri) {
        val text = withContext(dispatcher.thread) { context.contentResolver.openInputStream(uri)!!.use { it.readBytes().decodeToString() } }
        save(*Json.decodeFromString<List<Exported>>(text).map { it.toEntity() }.toTypedArray())
    }

    override suspend fun clearDocuments() {
        delete(entities { true })
    }

    /** Every annotation not hidden, the most recently changed first. */
    override fun observeRecent(): Flow<List<Annotation>> =
        observeEntities { !it.hidden }.map { rows -> rows.sortedByDescending { it.modified }.map { it.toModel() } }

    /**
     * Draws a shape on document [documentId] over pages [startPage]..[endPage], characters
     * [startChar]..[endChar]: the box ([minX], [minY]) sized [dX] by [dY], painted in [style].
     */
    override suspend fun applyShape(documentId: Long, startPage: Int, endPage: Int, startChar: Int, endChar: Int, minX: Float, minY: Float, dX: Float, dY: Float, style: Style) =
        save(newEntity(documentId, startPage, endPage, startChar, endChar, AnnotationType.Graphic, "",
            Json.encodeToString(Shape(Box(minX, minY, dX, dY), style))))

    /** The folders annotation [annotationId] is filed in. */
    override fun observeAnnotationFolderIds(annotationId: String): Flow<List<String>> =
        observeEntities { it.id == annotationId }.map { rows -> rows.firstOrNull()?.folderList.orEmpty() }

    /** The document's annotations from page [fromPage] on. */
    override fun observeDocumentRange(documentId: Long, fromPage: Int): Flow<List<Annotation>> =
        observeModels { it.documentId == documentId && it.endPage >= fromPage }

    override suspend fun deleteAnnotation(annotation: Annotation) = delete(entities { it.id == annotation.id })

    /** Makes the file at [uri] the only attachment of annotation [annotationId]. */
    override suspend fun replaceDocumentUri(annotationId: String, uri: Uri) =
        update(annotationId) { it.copy(attachments = Json.encodeToString(listOf(uri.toAttachment()))) }

    /**
     * Draws region [region], in pixels of a page [pageWidth] wide and [pageHeight] high, as a shape on
     * document [documentId], pages [startPage]..[endPage], characters [startChar]..[endChar], over text
     * [text]; the box is kept in fractions of the page. A shape there over the same text takes the new box.
     */
    override suspend fun mergeDocumentRegion(documentId: Long, startPage: Int, region: Box, endPage: Int, startChar: Int, endChar: Int, pageWidth: Int, pageHeight: Int, text: String) {
        val box = Box(region.minX / pageWidth, region.minY / pageHeight, region.dX / pageWidth, region.dY / pageHeight)
        val shape = Json.encodeToString(Shape(box, Style.OUTLINE))
        val stored = entities { it.documentId == documentId && it.startPage == startPage && it.shape != null && it.text == text }.firstOrNull()
        save(stored?.copy(shape = shape) ?: newEntity(documentId, startPage, endPage, startChar, endChar, AnnotationType.Graphic, text, shape))
    }

    /** Every annotation, hidden ones too. */
    override fun observeAll(): Flow<List<Annotation>> = observeModels { true }

    /** Makes the document's stored annotations exactly those of [state]. */
    override suspend fun reloadAnnotations(state: DocumentAnnotations) {
        delete(entities { row -> row.documentId == state.documentId && state.annotations.none { it.id == row.id } })
        applyAnnotationState(state)
    }

    /** Attaches the file at [uri] to annotation [annotationId], beside its other attachments. */
    override suspend fun addDocument(annotationId: String, uri: Uri) = update(annotationId) {
        it.copy(attachments = Json.encodeToString(it.attachmentList + uri.toAttachment()))
    }

    /** Takes the annotation out of all its folders. */
    override suspend fun dismissAnnotation(entry: AnnotationEntry) = update(entry.annotationId) { it.copy(folders = "[]") }

    /** The annotations with files attached. */
    override fun observeLoaded(): Flow<List<Annotation>> = observeModels { it.attachmentList.isNotEmpty() }

    /** The document's first annotation in reading order. */
    override fun observeDocumentById(id: Long): Flow<Annotation> = observeModels { it.documentId == id }.mapNotNull { it.firstOrNull() }

    private val query = MutableStateFlow("")

    override fun getQuery() = query

    private fun Preferences.folders(): List<Folder> = this[FOLDERS]?.let { Json.decodeFromString<List<Folder>>(it) }.orEmpty()

    private suspend fun editFolders(change: (List<Folder>) -> List<Folder>) {
        localStore.edit { it[FOLDERS] = Json.encodeToString(change(it.folders())) }
    }

    /** The reader's folders, archived ones too, kept beside the set's title. */
    override fun observeAnnotationFolders(): Flow<List<Folder>> = localStore.data.map { it.folders() }

    /** The annotations filed in folder [folderId] and not hidden, the most recently changed first. */
    override fun observeFolderAnnotations(folderId: String): Flow<List<Annotation>> =
        observeEntities { !it.hidden && folderId in it.folderList }.map { rows -> rows.sortedByDescending { it.modified }.map { it.toModel() } }

    override suspend fun createFolder(title: String): Folder = Folder(UUID.randomUUID().toString(), title).also { folder -> editFolders { it + folder } }

    override suspend fun updateFolder(folder: Folder) = editFolders { folders -> folders.map { if (it.id == folder.id) folder else it } }

    override suspend fun archiveFolder(folder: Folder) = updateFolder(folder.copy(archived = true))

    /** Removes the folder and takes its annotations out of it; they stay. */
    override suspend fun deleteFolder(folder: Folder) {
        editFolders { folders -> folders.filter { it.id != folder.id } }
        save(*entities { folder.id in it.folderList }.map { it.copy(folders = Json.encodeToString(it.folderList - folder.id)) }.toTypedArray())
    }

    /** Writes the folder's annotations to its file in the app's files (exportDocument). */
    override suspend fun exportFolder(folder: Folder) = onFolderFile(folder) { exportDocument(folder.id, it) }

    /** Reads the folder's annotations back from its file (fetchDocument). */
    override suspend fun downloadFolder(folder: Folder) = onFolderFile(folder) { fetchDocument(it.toString()) }

    private suspend fun onFolderFile(folder: Folder, action: suspend (Uri) -> Unit): LoadResult<Unit> = try {
        action(Uri.fromFile(File(context.filesDir, "annotation_folder_${folder.id}.json")))
        LoadResult.LoadResultSuccess(Unit)
    } catch (e: IOException) {
        LoadResult.LoadResultError(AppError.Io)
    }

    private companion object {
        val TITLE = stringPreferencesKey("annotations_title")
        val FOLDERS = stringPreferencesKey("annotation_folders")
        val TYPES = listOf(
            AnnotationType.Bookmark, AnnotationType.HighlightColor.Yellow, AnnotationType.HighlightColor.Green,
            AnnotationType.HighlightColor.Blue, AnnotationType.HighlightColor.Pink, AnnotationType.Underline,
            AnnotationType.Strikethrough, AnnotationType.Graphic,
        )
    }
}
