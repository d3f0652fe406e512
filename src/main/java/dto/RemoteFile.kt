package dto

import domain.FileType
import kotlinx.serialization.Serializable

/** A file of a document as the permissions name it. */
@Serializable
data class RemoteFile(val isActive: Boolean, val fileType: FileType?)
