/*
 * Joins one publication row with every document row whose documentId matches that publication's
 * id, loaded together by Room.
 */
package entity

import androidx.room.Embedded
import androidx.room.Relation

data class PublicationWithDocuments(
    @Embedded
    val publication: PublicationEntity,
    @Relation(parentColumn = "id", entityColumn = "documentId")
    val documents: List<DocumentEntity>,
)
