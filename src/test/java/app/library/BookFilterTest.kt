/*
 * Tests how the library list expands publications into rows and then filters, sorts and searches
 * them. Four collections are passed through expandEditions and filterItems with different Settings
 * and queries, and the row titles are compared. The fixtures cover a non-owned journal with two
 * issues in different languages, an owned journal, a book and a collection without any versions.
 */
package app.library

import app.library.filter.expandEditions
import app.library.filter.filterItems
import app.library.filter.getFileIsbn
import app.library.filter.getTitle
import app.model2.CoverLoadingStatus
import app.model2.DocumentType
import app.model2.DocumentVersion
import app.model2.LinkCollection
import app.settings.Settings
import org.junit.Assert.assertEquals
import org.junit.Test

class BookFilterTest {
    /**
     * The publication id is the version id divided by 10, e.g. version 21 belongs to publication
     * 2; the edition string is the id itself.
     */
    private fun version(id: Long, title: String, language: String = "en") = DocumentVersion(
        id, id / 10, 1, false, false, title, title, null, null, null, null, "$id", null, null, null,
        false, false, false, "Press", language, null, DocumentType.BOOK, false, CoverLoadingStatus.NONE, emptyList(),
    )

    private fun link(id: Long, title: String, type: DocumentType, owned: Boolean, vararg versions: DocumentVersion) =
        LinkCollection(id, title, null, null, null, null, type, owned, false, emptyList(), CoverLoadingStatus.NONE, versions.toList())

    /**
     * Issue 2/2026 is the only version in German; every other version is English.
     */
    private val journal = link(2, "Journal", DocumentType.JOURNAL, false, version(21, "Journal 1/2026"), version(22, "Journal 2/2026", "de"))
    private val owned = link(3, "Almanac", DocumentType.JOURNAL, true, version(31, "Almanac 2025"), version(32, "Almanac 2026"))
    private val book = link(1, "book", DocumentType.BOOK, false, version(11, "book"))
    private val empty = link(4, "Nothing", DocumentType.BOOK, false)

    /**
     * Every test uses the same four collections, so only the settings and the query vary.
     */
    private fun titles(settings: Settings, query: String = "") =
        filterItems(expandEditions(listOf(journal, owned, book, empty)), settings, query).map { it.getTitle() }

    /**
     * The default settings give the same case-ignoring title order as TILE_ASC at 343: lowercase
     * "book" sorts between "Almanac" and "Journal".
     */
    @Test
    fun aStandaloneJournalGivesARowPerIssue() {
        // An owned journal stays one row; a collection without versions gives none.
        assertEquals(listOf("Almanac", "book", "Journal 1/2026", "Journal 2/2026"), titles(Settings()))
    }

    @Test
    fun languagesDropTheOtherItems() {
        // Only issue 22 is in "de", so the owned Almanac and the book, all in "en", are dropped
        // too.
        assertEquals(listOf("Journal 2/2026"), titles(Settings(languages = listOf("de"))))
    }

    @Test
    fun titleSortIgnoresCaseInBothDirections() {
        assertEquals(listOf("Almanac", "book", "Journal 1/2026", "Journal 2/2026"), titles(Settings(sortType = SortMode.TILE_ASC)))
        assertEquals(listOf("Journal 2/2026", "Journal 1/2026", "book", "Almanac"), titles(Settings(sortType = SortMode.TITLE_DESC)))
        // The query matches only the title of issue 1/2026.
        assertEquals(listOf("Journal 1/2026"), titles(Settings(), "1/2026"))
    }

    @Test
    fun aRowOfOneVersionGivesItsIsbn() {
        // Edition and ISBN are set on a copy, leaving the other fields of version 11 unchanged.
        val edition = version(11, "book").copy(edition = "2nd edition", isbn = "978-3-00-000101-1")
        // single() also checks that a one-version book gives exactly one row.
        val row = filterItems(expandEditions(listOf(link(1, "book", DocumentType.BOOK, false, edition))), Settings(), "").single()
        assertEquals("978-3-00-000101-1", row.getFileIsbn())
    }
}
