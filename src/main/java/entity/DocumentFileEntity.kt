package entity

import androidx.room.Entity
import app.model2.Format

/** A file of a document: its encryption and where its content is stored once loaded. */
@Entity(tableName = "document_files", primaryKeys = ["documentId", "fileType"])
data class DocumentFileEntity(
    val documentId: Long,
    val fileType: Format,
    val isEncrypted: Boolean,
    val key: String?,
    val pdfPath: String?,
    val htmlPath: String?,
)
