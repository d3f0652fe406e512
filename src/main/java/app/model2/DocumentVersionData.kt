/*
 * Serializable version content with pages, links and contents; firstPage may be absent from input
 * and then reads as null.
 */
package app.model2

import kotlinx.serialization.Serializable

@Serializable
data class DocumentVersionData(
    val pagesInfo: List<MediaRef>,
    val linkInfoList: List<LinkInfo>,
    val tocElements: List<TocElement>,
    val firstPage: Int? = null,
    val authorExists: Boolean,
)
