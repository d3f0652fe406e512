package entity

import androidx.room.Entity
import androidx.room.PrimaryKey
import app.model2.Format

/**
 * A document of a publication (documentId is the publication's id), with the reader's format,
 * reading flag and page.
 */
@Entity(tableName = "documents")
data class DocumentEntity(
    @PrimaryKey
    val id: Long,
    val documentId: Long,
    val version: Int,
    val title: String,
    val description: String?,
    val format: Format? = null,
    val isReading: Boolean = false,
    val page: Int = 0,
)
