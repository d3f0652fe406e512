package link

import app.model2.Format
import resolver.DeepLinkResolver.Failure

/**
 * A link into the app, as resolved: what it opens, and why it cannot be opened ([error]).
 * [source] is the link as it came in.
 */
sealed class DeepLink {
    abstract val error: Failure?
    abstract val source: String

    /** Version [versionId] of document [documentId] in [type], at [page] (counted from 1). */
    data class Document(
        val documentId: Long?,
        val versionId: Long?,
        val type: Format?,
        val page: Int?,
        override val error: Failure? = null,
        override val source: String = "",
    ) : DeepLink()

    /** The library, searched for [query] with the search's mode and scope ([filter]). */
    data class Library(
        val query: String?,
        val filter: Pair<String, String>?,
        override val error: Failure? = null,
        override val source: String = "",
    ) : DeepLink()
}
