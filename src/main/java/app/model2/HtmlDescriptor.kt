package app.model2

import kotlinx.serialization.Serializable

/** The pages of an HTML version in reading order. */
@Serializable
data class HtmlDescriptor(val pages: List<Page>) {
    @Serializable
    data class Page(val path: String, val title: String)
}

/** The words of an HTML version tagged with one name. */
@Serializable
data class HtmlTagWords(val words: List<String>)

/** The page breaks (character offsets) of an HTML page. */
@Serializable
data class HtmlPageResult(val breaks: List<Int>? = null)

/** The words of an HTML page that match a query. */
@Serializable
data class PageWords(val words: List<String>? = null)
