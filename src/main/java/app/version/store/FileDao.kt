package app.version.store

import androidx.room.Dao
import androidx.room.Query

@Dao
interface FileDao {
    /**
     * Forgets where the content of every document file is stored.
     */
    @Query("UPDATE document_files SET pdfPath = NULL, htmlPath = NULL")
    suspend fun reset()
}
