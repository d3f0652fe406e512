/*
 * Declares the database access for stored documents and their files. Flows re-emit document rows,
 * or a document with its files, after table changes. Other methods update format, reading flag or
 * page, run bulk updates and replace-inserts, and delete every document except the listed ids. The
 * insert body merges downloaded metadata into rows already stored: it reads each current row
 * before replace-inserting it, so reader state survives, and then replace-inserts the chosen file
 * rows.
 */
package app.version.store

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import androidx.room.Update
import app.model2.Format
import app.remote.dto.VersionMetadataDTO
import dto.RemoteDocument
import dto.RemoteFile
import entity.DocumentEntity
import entity.DocumentFileEntity
import entity.DocumentWithFiles
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first

@Dao
interface DocumentDao {
    @Query("SELECT * FROM documents")
    fun observeAll(): Flow<List<DocumentEntity>>

    @Query("SELECT * FROM documents WHERE id = :id")
    fun observeById(id: Long): Flow<DocumentEntity?>

    @Query("SELECT * FROM documents WHERE documentId = :documentId AND id = :id")
    fun observeVersion(documentId: Long, id: Long): Flow<DocumentEntity?>

    @Query("SELECT * FROM documents WHERE documentId = :documentId AND id = :id")
    fun observeVariant(documentId: Long, id: Long): Flow<DocumentEntity?>

    /**
     * The transaction makes the document row and its file rows come from one consistent state.
     */
    @Transaction
    @Query("SELECT * FROM documents WHERE id = :id")
    suspend fun findWithFiles(id: Long): DocumentWithFiles?

    @Transaction
    @Query("SELECT * FROM documents WHERE id = :id")
    fun observeWithFiles(id: Long): Flow<DocumentWithFiles?>

    @Query("UPDATE documents SET format = :format WHERE id = :id")
    suspend fun setFormat(id: Long, format: Format)

    @Query("UPDATE documents SET isReading = :isReading WHERE id IN (:ids)")
    suspend fun setReading(isReading: Boolean, vararg ids: Long)

    @Query("UPDATE documents SET page = :page WHERE id = :id")
    suspend fun updatePage(id: Long, page: Int)

    @Update
    suspend fun updateDocuments(vararg documents: DocumentEntity)

    @Update
    suspend fun updateFiles(vararg files: DocumentFileEntity)

    /**
     * An empty ids list leaves NOT IN with nothing to exclude, so SQLite deletes every document.
     */
    @Query("DELETE FROM documents WHERE id NOT IN (:ids)")
    suspend fun deleteAllExcept(vararg ids: Long)

    /**
     * On a key conflict SQLite deletes the old row and inserts this one, so every column is
     * overwritten. That is why insert below copies the stored row first, keeping format, reading
     * flag and page.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertDocuments(vararg documents: DocumentEntity)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertFiles(files: List<DocumentFileEntity>)

    /**
     * Stores each downloaded document under its publication with the permission entry's version,
     * title and description; a stored document keeps the reader's format, reading flag and page.
     * Its active files are stored, only the missing ones where missingFiles lists the document.
     */
    @Transaction
    suspend fun insert(
        documents: List<VersionMetadataDTO>,
        refs: Map<Long, Pair<Long, RemoteDocument>>,
        missingFiles: Map<Long, Set<RemoteFile>>,
    ) {
        documents.forEach { dto ->
            val (documentId, remote) = refs.getValue(dto.id)
            // first() takes the current row once. When there is none, a new entity is built from
            // the remote fields, and the entity's defaults fill the rest.
            val stored = observeById(dto.id).first() ?: DocumentEntity(dto.id, documentId, remote.version, remote.title, remote.description)
            insertDocuments(stored.copy(documentId = documentId, version = remote.version, title = remote.title, description = remote.description))
            // Example: active files A (PDF) and B (HTML), inactive C, and active D with no
            // fileType. With no entry for this id, A and B are stored; an entry {B} stores only B;
            // an empty set stores none.
            val missing = missingFiles[dto.id]
            insertFiles(remote.files
                .filter { it.file.isActive && it.file.fileType != null && (missing == null || it.file in missing) }
                .map { DocumentFileEntity(dto.id, it.file.fileType!!, it.isEncrypted, it.key, null, null) })
        }
    }
}
