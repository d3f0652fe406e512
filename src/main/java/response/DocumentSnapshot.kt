package response

import kotlinx.serialization.Serializable

/** The pages of a PDF version. */
@Serializable
data class DocumentSnapshot(val pages: List<Page>) {
    @Serializable
    data class Page(val id: Long, val number: Int)
}
