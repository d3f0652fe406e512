/*
 * Turns link collections into list items, then filters and sorts those items for display.
 * expandEditions builds the DocumentItem list, splitting standalone journals into one item per
 * document. filterItems applies the indicator filter, then the language and tag settings, then the
 * text query, and finally sorts by the sort mode. The extension helpers read either the single
 * version or the whole collection, depending on isVersion.
 */
package app.library.filter

import app.covers.CoverPaths
import app.model2.CoverLoadingStatus
import app.model2.DocumentType
import app.model2.DocumentVersion
import app.model2.LinkCollection
import app.model2.LoadingStatus
import app.library.IndicatorFilter as FilterType
import app.settings.Settings
import app.library.SortMode as SortType

/**
 * A journal counts as standalone only when it is neither owned nor pre-ordered.
 */
private fun isStandaloneJournal(l: LinkCollection): Boolean = l.documentType == DocumentType.JOURNAL && !l.isOwned && !l.isPreOrdered

fun filterItems(items: List<DocumentItem>, filterPrefs: Settings, filterQuery: String): List<DocumentItem> {
    val list = items
        .filter { item: DocumentItem ->
            when (filterPrefs.filterType) {
                FilterType.ALL -> true
                // Across all versions, at least one variant must have LinkKindSimple loading
                // status, or the item is dropped.
                FilterType.DOWNLOADED -> {
                    val variants = item.versions.flatMap { it.variants }
                    if (!variants.any { it.loadingStatus == LoadingStatus.LinkKindSimple }) return@filter false
                }
                FilterType.AVAILABLE -> if (item.versions.none { it.hasAvailableVariant }) return@filter false
                FilterType.FAVORITES -> if (item.versions.none { it.isFavorite }) return@filter false
            }
            if (filterPrefs.languages.isNotEmpty()) {
                // A null preferred version gives a null language, which fails the check unless the
                // languages hold null.
                val preferredLang = item.preferredVersion?.language
                if (preferredLang !in filterPrefs.languages) return@filter false
            }
            if (filterPrefs.tags.isNotEmpty()) {
                // Any single category that matches a selected tag is enough to keep the item.
                if (item.link.categories.intersect(filterPrefs.tags.toSet()).isEmpty()) return@filter false
            }
            true
        }
        .filter { item -> item.matchesQuery(filterQuery) }
        .sortedWith { item, other -> compareBySort(filterPrefs, item, other) }
    return list
}

private fun compareBySort(
    settings: Settings,
    item: DocumentItem,
    other: DocumentItem,
): Int = when (settings.sortType) {
    SortType.DEFAULT -> item.compareTo(other)
    SortType.TILE_ASC -> item.getTitle().compareTo(other.getTitle(), ignoreCase = true)
    // Negating the case-insensitive comparison reverses it, giving descending title order.
    SortType.TITLE_DESC -> -item.getTitle().compareTo(other.getTitle(), ignoreCase = true)
}

/**
 * Turn collections into list items.
 *
 * Collections without documents are dropped. A standalone journal yields one item per document,
 * any other collection yields a single item holding all of its documents.
 *
 * @param documents collections to expand
 * @return list with each item either representing a single document or the original collection
 */
fun expandEditions(documents: List<LinkCollection>): List<DocumentItem> {
    val items = documents
        .filter { l: LinkCollection ->
            l.documents.isNotEmpty()
        }.flatMap { l ->
            val isSingleJournalItem = isStandaloneJournal(l)
            // For example, a standalone journal with three documents yields three items, each
            // holding one version.
            if (isSingleJournalItem) l.documents.map { version -> DocumentItem(l, listOf(version)) }
            else listOf(DocumentItem(l, l.documents))
        }
    return items
}

/**
 * The item matches if the query appears in a collection field or in any version's fields. An empty
 * query matches whenever at least one listed field is non-null.
 */
fun DocumentItem.matchesQuery(filterQuery: String): Boolean = anyFieldContains(
    link,
    filterQuery,
    LinkCollection::title,
    LinkCollection::titleShort,
    LinkCollection::authors,
    LinkCollection::isbn,
    LinkCollection::description,
) ||
    versions.any { version ->
        anyFieldContains(
            version,
            filterQuery,
            DocumentVersion::edition,
            DocumentVersion::editionShort,
            DocumentVersion::description,
            DocumentVersion::titleShort,
            DocumentVersion::subtitle,
            DocumentVersion::isbn,
            DocumentVersion::authors,
        )
    }

// True if any of the given fields of the item contains the query, ignoring case.
private fun <T> anyFieldContains(
    item: T,
    query: String,
    vararg getters: (T) -> String?,
): Boolean = getters.any { getter -> getter(item)?.contains(query, ignoreCase = true) == true }
val DocumentItem.isCoverLoaded: Boolean
    get() {
        // A version item reports its own cover status, while a collection item reports the
        // collection's.
        return if (isVersion) {
            version.coverLoadingStatus == CoverLoadingStatus.LOADED
        } else {
            link.coverLoadingStatus == CoverLoadingStatus.LOADED
        }
    }
fun DocumentItem.getTitle() = if (isVersion) version.title else link.title
/**
 * Collection items return no ISBN, even though the collection has one.
 */
fun DocumentItem.getFileIsbn() = if (isVersion) version.isbn else null

fun DocumentItem.getFileSubtitle() =
    if (isVersion) version.description else link.description

fun DocumentItem.getCoverPath() = if (isVersion) CoverPaths.forVersion(version) else CoverPaths.forLink(link)
/**
 * Authors are hidden for journals only.
 */
fun LinkCollection.getAuthorsIfNotJournal(): String? = if (documentType != DocumentType.JOURNAL) authors else null
