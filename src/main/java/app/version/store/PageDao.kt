package app.version.store

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import app.entity.PageEntity
import app.model.PageLink
import app.model2.CoverLoadingStatus
import kotlinx.coroutines.flow.Flow

@Dao
interface PageDao {
    /**
     * A page or page link already stored is kept, so a loaded page keeps its status.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    suspend fun insertPages(pages: List<PageEntity>, pageMedia: List<PageLink>)

    @Query("SELECT status FROM pages WHERE id = :pageId")
    suspend fun loadStatus(pageId: Long): CoverLoadingStatus

    @Query("UPDATE pages SET status = :status WHERE id = :pageId")
    suspend fun updateStatus(pageId: Long, status: CoverLoadingStatus)

    /**
     * Counts the version's pages in the given status, a page once per number it has in the version.
     */
    @Query("SELECT COUNT(*) FROM pageToVersion INNER JOIN pages ON pages.id = pageToVersion.pageId WHERE pageToVersion.versionId = :versionId AND pages.status = :status")
    fun loadedCountForVersion(versionId: Long, status: CoverLoadingStatus = CoverLoadingStatus.LOADED): Flow<Int>

    @Query("SELECT * FROM pageToVersion WHERE versionId = :versionId")
    suspend fun getPages(versionId: Long): List<PageLink>

    @Delete
    suspend fun removePage(page: PageLink)

    @Query("SELECT * FROM pageToVersion WHERE pageId = :pageId")
    suspend fun getLinksToPage(pageId: Long): List<PageLink>

    @Query("DELETE FROM pages WHERE id = :pageId")
    suspend fun deletePage(pageId: Long)
}
