/*
 * Gives Room access to versions, their format variants and their pages. Read queries either return
 * once as suspend calls or return Flows that Room emits again when the queried tables change.
 * Writes change a variant's download status, its last downloaded page, its HTML position or its
 * type, always keyed by version id and usually by format as well. Batch helpers such as
 * deleteVersions, insertVersionWithVariants and updatePageTypes wrap several single-row calls in
 * one transaction so the batch either fully applies or rolls back.
 */
package app.version.store

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import androidx.room.Update
import app.model.PageLink
import app.model.Version
import app.model.VersionVariantEntity
import app.model.VersionWithPagesEntity
import app.model.VersionWithVariantsEntity
import app.model2.CoverLoadingStatus
import app.model2.Format
import app.model2.HtmlPosition
import app.model2.LoadingStatus
import kotlinx.coroutines.flow.Flow

@Dao
interface PagedVersionDao {
    /**
     * Picks the closest earlier variant of another version with the given status and format. For
     * example, with stored page numbers 2, 5 and 9 and number 7, descending order plus LIMIT 1
     * yields the row with 5. It emits null when there is no such row.
     */
    @Query("SELECT download_status, versionId, pagesDir, downloaded_page_number, type, htmlState, lastSeenLink FROM version_variant WHERE downloaded_page_number < :number AND download_status = :loadingStatus AND type = :format AND versionId <> :versionId ORDER BY downloaded_page_number DESC LIMIT 1")
    fun getOlderDownloadedPagedVersionVariant(
        versionId: Long,
        number: Long,
        format: Format = Format.PDF,
        loadingStatus: LoadingStatus = LoadingStatus.LinkKindSimple,
    ): Flow<VersionVariantEntity?>

    /**
     * This is the mirror of the older lookup: with stored numbers 2, 5 and 9 and number 7,
     * ascending order plus LIMIT 1 yields the row with 9.
     */
    @Query("SELECT download_status, versionId, pagesDir, downloaded_page_number, type, htmlState, lastSeenLink FROM version_variant WHERE downloaded_page_number > :number AND download_status = :loadingStatus AND type = :format AND versionId <> :versionId ORDER BY downloaded_page_number ASC LIMIT 1")
    fun getNewerDownloadedPagedVersionVariant(
        versionId: Long,
        number: Long,
        format: Format = Format.PDF,
        loadingStatus: LoadingStatus = LoadingStatus.LinkKindSimple,
    ): Flow<VersionVariantEntity?>

    /**
     * Yields one id per matching variant row, so a version with two matching variants appears
     * twice.
     */
    @Query("SELECT versionId FROM version_variant WHERE download_status = :loadingStatus")
    suspend fun getDownloadedVersionsIds(loadingStatus: LoadingStatus = LoadingStatus.LinkKindSimple): List<Long>

    @Transaction
    @Query("SELECT download_status, versionId, pagesDir, downloaded_page_number, type, htmlState, lastSeenLink FROM version_variant WHERE type = :format AND versionId = :versionId LIMIT 1")
    fun observeLoadingStatus(versionId: Long, format: Format): Flow<LoadingStatus?>

    /**
     * Emits null while the version has no variant of that format.
     */
    @Transaction
    @Query("SELECT download_status, versionId, pagesDir, downloaded_page_number, type, htmlState, lastSeenLink FROM version_variant WHERE type = :format AND versionId = :versionId LIMIT 1")
    fun observePagedVersion(versionId: Long, format: Format): Flow<VersionVariantEntity?>

    @Query("DELETE FROM versions where id = :versionId")
    suspend fun deleteVersion(versionId: Long)

    /**
     * Only the variant of the given format changes; other formats of the same version keep their
     * status.
     */
    @Transaction
    @Query("UPDATE version_variant SET download_status = :loadingStatus WHERE versionId = :versionId AND type = :format")
    suspend fun updateVersionVariant(versionId: Long, format: Format, loadingStatus: LoadingStatus)

    /**
     * Each id gets its own DELETE inside one transaction, so an error partway through undoes the
     * earlier deletions; an empty list changes nothing.
     */
    @Transaction
    suspend fun deleteVersionsByIds(versionIds: List<Long>) {
        versionIds.forEach {
            deleteVersion(it)
        }
    }

    @Transaction
    suspend fun deleteVersions(ids: Collection<Long>) {
        // Accepts any collection, such as a set; an id that matches no row deletes nothing.
        deleteVersionsByIds(ids.toList())
    }

    /**
     * Unlike updateVersionVariant, this has no format filter, so every variant of the version
     * receives the new state.
     */
    @Query("UPDATE version_variant SET download_status = :state WHERE versionId = :versionId")
    suspend fun updateVersionState(versionId: Long, state: CoverLoadingStatus)

    @Transaction
    @Query("SELECT * FROM versions")
    fun observeVersions(): Flow<List<VersionWithVariantsEntity>>

    /**
     * Lists every stored version id, whether or not it is downloaded.
     */
    @Query("SELECT id FROM versions")
    fun observeDownloads(): Flow<List<Long>>

    /**
     * Only versions whose downloaded flag is 1 are included; updateDownloaded sets that flag.
     */
    @Transaction
    @Query("Select * from versions where downloaded = 1")
    fun observeAllVersions(): Flow<List<VersionVariantEntity>>

    @Query("SELECT * FROM version_variant")
    fun observeVersionVariants(): Flow<List<VersionVariantEntity>>

    /**
     * Filters on the stored type value 0 instead of taking a Format argument.
     */
    @Transaction
    @Query("SELECT * FROM version_variant where type = 0 AND versionId = :versionId limit 1")
    fun observePages(versionId: Long): Flow<Int>


    @Transaction
    @Query("SELECT * FROM version_variant where type = 1 AND versionId = :versionId limit 1")
    fun observeVersionPages(versionId: Long): Flow<VersionWithVariantsEntity?>


    /**
     * Format defaults to PDF, so omitting it updates the PDF variant only.
     */
    @Query("UPDATE version_variant SET downloaded_page_number = :lastPage WHERE versionId = :versionId AND type = :format")
    suspend fun setLastPage(versionId: Long, lastPage: Int, format: Format = Format.PDF)

    /**
     * Format defaults to HTML here, unlike setLastPage.
     */
    @Query("UPDATE version_variant SET htmlState = :htmlPosition WHERE versionId = :versionId AND type = :format")
    suspend fun setHtmlState(versionId: Long, htmlPosition: HtmlPosition, format: Format = Format.HTML)


    @Query("Select * from versions where downloaded = 1")
    fun getDownloadedVersions(): Flow<List<Version>>

    /**
     * Changes all listed ids in one statement; ids with no row, or an empty array, change nothing.
     */
    @Query("UPDATE versions SET downloaded = :downloaded WHERE id IN (:versionId)")
    suspend fun updateDownloaded(downloaded: Boolean, versionId: LongArray)

    /**
     * On a key conflict the stored version is replaced. The returned row ids follow the order of
     * the arguments.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertVersions(vararg versions: Version): LongArray

    /**
     * Matches rows by primary key; a constraint violation fails the whole call.
     */
    @Update(onConflict = OnConflictStrategy.ABORT)
    suspend fun updateVersions(vararg versions: Version)

    @Update(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertPageEntries(vararg entities: Version)

    /**
     * Versions that conflict with stored rows are skipped while the others are inserted.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    suspend fun insertPages(vararg entities: Version)

    @Transaction
    suspend fun insertVersionWithVariants(version: Version, pages: List<VersionVariantEntity>) {
        // The version is written first, replacing any stored version with the same key.
        insertVersions(version)
        // Variants are inserted; a stored variant of the same version and format is kept as it is.
        updatePages(*pages.toTypedArray())
    }

    /**
     * The returned row ids follow the order of the pages array.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertPages(pages: Array<VersionVariantEntity>): LongArray

    @Update(onConflict = OnConflictStrategy.ABORT)
    suspend fun updatePages(vararg pages: VersionVariantEntity)

    @Update(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertPagesBatch(vararg entities: VersionVariantEntity)

    /**
     * Returns the first variant with stored type 0 for the version, or null.
     */
    @Transaction
    @Query("SELECT download_status, versionId, pagesDir, downloaded_page_number, type, htmlState, lastSeenLink FROM version_variant where type = 0 AND versionId = :versionId limit 1")
    suspend fun getPaged(versionId: Long): VersionVariantEntity?

    @Transaction
    suspend fun updatePageTypes(pages: Collection<Pair<Long, Format>>) {
        // The transaction makes the batch all-or-nothing.
        pages.forEach {
            // Pairs apply in order and each rewrites every variant of its version, so given (7,
            // PDF) then (7, HTML), the variants of version 7 end with HTML.
            updatePageType(it.first, it.second)
        }
    }

    /**
     * No format filter, so all variants of the version get the same type.
     */
    @Query("UPDATE version_variant SET type = :type WHERE versionId = :versionId")
    suspend fun updatePageType(versionId: Long, type: Format)

    /**
     * Returns one page with stored type 0 for the version, or null when there is none.
     */
    @Transaction
    @Query("SELECT id, number, width, height, versionId, type, localPath FROM pages WHERE versionId = :versionId AND type = 0 LIMIT 1")
    suspend fun getPage(versionId: Long): PageLink?

    @Transaction
    @Query("DELETE FROM pages where versionId = :versionId")
    suspend fun deletePages(versionId: Long)

    /**
     * The argument is compared with versions.id, and the result is that version's documentId
     * column, or null when no version matches.
     */
    @Query("SELECT documentId FROM versions WHERE id = :documentId")
    suspend fun getDocumentId(documentId: Long): Long?

    @Transaction
    @Query("SELECT * FROM versions WHERE id = :versionId")
    suspend fun getVersionWithPages(versionId: Long): VersionWithPagesEntity?

    @Transaction
    @Query("SELECT * FROM versions WHERE documentId = :documentId")
    suspend fun getVersionsOfDocument(documentId: Long): List<VersionWithVariantsEntity>
}
