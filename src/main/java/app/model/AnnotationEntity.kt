package app.model

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * A row of the annotations table. [type] is the AnnotationType's name; [folders] (folder ids) and
 * [attachments] are JSON lists; [shape] is the JSON of a drawn shape's box and style, null for marked
 * text. [modified] is in milliseconds since the epoch.
 */
@Entity(tableName = "annotations")
data class AnnotationEntity(
    @PrimaryKey
    val id: String,
    val documentId: Long,
    val type: String,
    val startPage: Int,
    val endPage: Int,
    val startChar: Int,
    val endChar: Int,
    val text: String,
    val note: String?,
    val editable: Boolean,
    val hidden: Boolean,
    val folders: String,
    val attachments: String,
    val shape: String?,
    val modified: Long,
)
