/*
 * Declares the Room operations for media rows linked to versions through media_versions: listing
 * the media of one version, reading the links of one media id, deleting one link, and deleting a
 * media row.
 */
package app.version.store

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Query
import app.model.MediaVersionEntity
import app.model.MediaEntity

/** The media files of versions seen as groups that versions refer to. */
@Dao
interface PageGroupDao {
    @Query("SELECT media.* FROM media INNER JOIN media_versions ON media.id = media_versions.mediaId WHERE media_versions.versionId = :versionId")
    suspend fun getPageGroups(versionId: Long): List<MediaEntity>

    @Delete
    suspend fun deleteRef(ref: MediaVersionEntity)

    @Query("SELECT * FROM media_versions WHERE mediaId = :groupId")
    suspend fun getRefs(groupId: Long): List<MediaVersionEntity>

    @Delete
    suspend fun removePageGroup(group: MediaEntity)
}
