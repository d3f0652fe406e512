package app.data

import app.model2.Format
import app.model2.LinkCollection
import entity.DocumentEntity
import entity.PublicationEntity
import kotlinx.coroutines.flow.Flow
import result.LoadResult

/** The reader's library: publications, their documents and files, kept in step with the backend. */
interface DocumentsRepository {
    /** Every document of the library, by title. */
    fun observeDocuments(): Flow<List<DocumentEntity>>

    suspend fun setFormat(id: Long, format: Format)

    suspend fun findDocument(id: Long): DocumentEntity?

    /** The document [id] of publication [documentId]; the publication while the document is missing. */
    fun observeVersion(documentId: Long, id: Long): Flow<Any?>

    fun observeVariant(id: Long, vectorId: Long, format: Long): Flow<Any?>

    suspend fun setReading(ids: List<Long>, isReading: Boolean)

    fun observeLatestVariant(id: Long, vectorId: Long): Flow<Any?>

    fun observeDocumentWithVariants(id: Long): Flow<DocumentEntity?>

    /** Every publication of the library, by title. */
    fun observePublications(): Flow<List<PublicationEntity>>

    suspend fun updatePage(id: Long, vectorId: Int)

    fun observePublication(id: Long): Flow<PublicationEntity?>

    /** Fetches the reader's library from the backend and stores it. */
    suspend fun sync(): LoadResult<Unit>

    /** Publication [id] with its versions and their variants; null while it is not in the library. */
    fun observeDocument(id: Long): Flow<LinkCollection?>

    /** Every publication of the library, by title, with its versions and the categories that hold it. */
    fun observeLibrary(): Flow<List<LinkCollection>>

    fun observeVersionOrFallback(id: Long, vectorId: Long, format: Long): Flow<Any?>

    fun addHandler(handler: Handler)

    /** The link that shares page [pageNumber] of version [versionId]. */
    suspend fun fetchContent(versionId: Long, pageNumber: Int): LoadResult<String>

    /** Removes the versions [ids] from the library on this device, with their stored data. */
    suspend fun deleteDocuments(ids: List<Long>)

    /** Asked whether the library sync may go on when the server wants the reader to confirm. */
    interface Handler {
        suspend fun handle(requiresConfirmation: Boolean?): Boolean
    }
}
