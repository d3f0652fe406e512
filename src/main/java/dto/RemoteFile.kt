package dto

import app.model2.Format
import kotlinx.serialization.Serializable

/** A file of a document as the permissions name it. */
@Serializable
data class RemoteFile(val isActive: Boolean, val fileType: Format?)
