/*
 * Joins one document row with every file row whose documentId matches that document's id, loaded
 * together by Room.
 */
package entity

import androidx.room.Embedded
import androidx.room.Relation

data class DocumentWithFiles(
    @Embedded
    val document: DocumentEntity,
    @Relation(parentColumn = "id", entityColumn = "documentId")
    val files: List<DocumentFileEntity>,
)
