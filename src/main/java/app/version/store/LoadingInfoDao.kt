/*
 * Stores and merges per-version, per-format loading progress rows in the version_variant_loading
 * table through Room. updateLoadingInfo is the main entry point: inside one transaction it reads
 * the highest stored number, looks up the row for the version and format, overlays the non-null
 * arguments and writes the result back through saveLoadingInfo. updateAllLoadingInfo applies the
 * PDF-index reset of updatePageLoadingInfo to many version and format pairs at once, and the
 * remaining queries read or observe stored progress.
 */
package app.version.store

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import app.model.VersionLoadingEntity
import app.model.VersionWithLoadingInfoEntity
import app.model2.Format
import app.model2.LoadingStatus
import kotlinx.coroutines.flow.Flow

@Dao
interface LoadingInfoDao {
    /**
     * Resets only the PDF index flag of the matching row; when no row matches, nothing is created
     * and nothing changes.
     */
    @Query(
        """
        UPDATE version_variant_loading 
        SET pdfIndexLoaded = 0
        WHERE 
            versionId = :versionId AND
            version_variant_loading.type = :format
        """
    )
    suspend fun updatePageLoadingInfo(versionId: Long, format: Format)

    /**
     * Writes the whole entity, so on a key conflict the stored row is replaced by info with every
     * field taken from it.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun saveLoadingInfo(info: VersionLoadingEntity)

    /**
     * Returns null when no row exists for that version and format, which updateLoadingInfo uses to
     * decide whether to create a new entry.
     */
    @Query("SELECT * FROM version_variant_loading WHERE versionId = :versionId AND type = :format")
    suspend fun loadLoadingInfo(versionId: Long, format: Format): VersionLoadingEntity?

    @Transaction
    suspend fun updateAllLoadingInfo(vararg info: Pair<Long, Format>) {
        // The resets run in order inside the surrounding transaction, so a failure rolls back the
        // ones already done; an empty call changes nothing.
        info.forEach { updatePageLoadingInfo(it.first, it.second) }
    }


    /**
     * With LIMIT 1 the emitted list holds at most one row, and it is empty when the table has
     * none.
     */
    @Transaction
    @Query("SELECT * FROM version_variant_loading LIMIT 1")
    fun observeLoadingInfo(): Flow<List<VersionWithLoadingInfoEntity>>

    /**
     * MAX yields a single row whose value is null on an empty table; updateLoadingInfo turns that
     * null into 0.
     */
    @Transaction
    @Query(
        "SELECT " +
            "MAX(version_variant_loading.number) " +
            "FROM version_variant_loading " +
            "LIMIT 1"
    )
    suspend fun getMaxNumber(): Int?

    @Transaction
    @Query("SELECT * FROM versions_loading INNER JOIN version_variants ON versions_loading.versionId = version_variants.versionId WHERE loadingStatus = :loadingStatus")
    suspend fun getLoadingInfoByStatus(loadingStatus: LoadingStatus): List<VersionWithLoadingInfoEntity>

    // Fields passed as null keep their stored value; a missing entry is created first.
    @Transaction
    suspend fun updateLoadingInfo(
        versionId: Long,
        format: Format,
        pagesDataLoaded: Boolean? = null,
        pdfIndexLoaded: Boolean? = null,
        pagesLoaded: Int? = null,
        pagesTotal: Int? = null,
        mediaLoaded: Int? = null,
        mediaTotal: Int? = null,
        htmlContentLoadingProgress: Int? = null,
        htmlIndexLoaded: Boolean? = null,
        postSyncInProgress: Boolean? = null
    ) {
        // Base for numbering a new entry: the largest stored number. An empty table gives 0, so
        // the first entry gets 1. A largest number of 3 makes the new entry 4.
        val number = getMaxNumber() ?: 0

        // Null here means this version and format have no progress row yet.
        val stored = loadLoadingInfo(versionId, format)

        // A stored row keeps its number because the copy below never sets it, so the computed
        // number only matters for a new entry.
        val existing = stored ?: VersionLoadingEntity(versionId, format, number = number + 1)
        val version = existing
        // Each null argument falls back to the current value: passing only pagesLoaded = 5 changes
        // that field alone and leaves pagesTotal and the rest as stored.
        val result = version.copy(
            pagesDataLoaded = pagesDataLoaded ?: version.pagesDataLoaded,
            pdfIndexLoaded = pdfIndexLoaded ?: version.pdfIndexLoaded,
            pagesLoaded = pagesLoaded ?: version.pagesLoaded,
            pagesTotal = pagesTotal ?: version.pagesTotal,
            mediaLoaded = mediaLoaded ?: version.mediaLoaded,
            mediaTotal = mediaTotal ?: version.mediaTotal,
            htmlContentLoadingProgress = htmlContentLoadingProgress ?: version.htmlContentLoadingProgress,
            htmlIndexLoaded = htmlIndexLoaded ?: version.htmlIndexLoaded,
            postSyncInProgress = postSyncInProgress ?: version.postSyncInProgress,
        )

        // The max read, the lookup and this save all run inside the one transaction of
        // updateLoadingInfo.
        saveLoadingInfo(result)
    }

}
