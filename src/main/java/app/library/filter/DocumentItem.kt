package app.library.filter

import app.model2.DocumentVersion
import app.model2.LinkCollection

/** An entry of the library list: one version of a collection, or the collection with its versions. */
data class DocumentItem(val link: LinkCollection, val versions: List<DocumentVersion>) : Comparable<DocumentItem> {
    val isVersion: Boolean get() = versions.size == 1
    val version: DocumentVersion get() = versions.first()

    /** The version that stands for the item: the first one the reader can open, else the first. */
    val preferredVersion: DocumentVersion?
        get() = versions.firstOrNull { it.hasAnyOwnedOrAvailableVariant } ?: versions.firstOrNull()

    /** The library's default order: by collection title, then the newest version first. */
    override fun compareTo(other: DocumentItem): Int =
        compareValuesBy(this, other, { it.link.title.lowercase() }, { -it.version.revision })
}
