/*
 * Declares the suspending queries for media rows, their links to versions in media_versions and
 * their cover loading status; MediaDao_Impl implements each one.
 */
package app.version.store

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import app.model.MediaVersionEntity
import app.model.MediaEntity
import app.model2.CoverLoadingStatus

@Dao
interface MediaDao {
    /**
     * A media file or reference already stored is kept, so a loaded file keeps its status.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    suspend fun saveBatch(media: List<MediaEntity>, refs: List<MediaVersionEntity>)

    @Query("DELETE FROM media")
    suspend fun clearMedia()

    @Query("SELECT * FROM media WHERE id = :mediaId")
    suspend fun loadStatus(mediaId: Long): MediaEntity

    @Query("UPDATE media SET status = :status WHERE id = :mediaId")
    suspend fun updateStatus(mediaId: Long, status: CoverLoadingStatus)

    /**
     * Returns the media rows linked to one version through media_versions; a link whose media row
     * is missing is dropped by the inner join.
     */
    @Query("SELECT media.* FROM media INNER JOIN media_versions ON media.id = media_versions.mediaId WHERE media_versions.versionId = :versionId")
    suspend fun loadStatusesForVersion(versionId: Long): List<MediaEntity>
}
