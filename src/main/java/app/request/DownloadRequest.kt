package app.request

import app.model2.Format
import network.RequestTag

object DownloadRequest {
    /** A request about one format of a version; the endpoints that carry no id in their path read it. */
    data class DocumentRequest(val versionId: Long, val format: Format) : RequestTag() {
        override val parameters: Map<String, String>
            get() = mapOf("versionId" to versionId.toString(), "format" to format.name)
    }
}
