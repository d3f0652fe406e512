package app.version.store

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Query
import app.model.MediaLoadingEntity
import app.model.PageLoadingEntity

/** The media files of versions seen as groups that versions refer to. */
@Dao
interface PageGroupDao {
    @Query("SELECT media.* FROM media INNER JOIN media_versions ON media.id = media_versions.mediaId WHERE media_versions.versionId = :versionId")
    suspend fun getPageGroups(versionId: Long): List<PageLoadingEntity>

    @Delete
    suspend fun deleteRef(ref: MediaLoadingEntity)

    @Query("SELECT * FROM media_versions WHERE mediaId = :groupId")
    suspend fun getRefs(groupId: Long): List<MediaLoadingEntity>

    @Delete
    suspend fun removePageGroup(group: PageLoadingEntity)
}
