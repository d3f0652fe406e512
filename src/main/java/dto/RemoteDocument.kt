package dto

import kotlinx.serialization.Serializable

/** A document of a publication as the permissions name it, with the reader's access to its files. */
@Serializable
data class RemoteDocument(
    val id: Long,
    val version: Int,
    val title: String,
    val description: String?,
    val files: List<FileAccess>,
) {
    @Serializable
    data class FileAccess(val file: RemoteFile, val isEncrypted: Boolean, val key: String?)
}
