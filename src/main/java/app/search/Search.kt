package app.search

import app.model2.HtmlDescriptor
import java.io.File

/** How a query is read: as words (SMART) or, in angle brackets, as one exact run of characters. */
enum class QueryMode { SMART, CHARACTER }

/** Where a search looks: one document, the whole library (on the server) or the favorites. */
enum class SearchScope { DOCUMENT, LIBRARY, FAVORITES }

/** The index file to search and, added after it, lists of words to leave out of queries. */
class IndexSource(path: String) {
    val paths = mutableListOf(path)

    fun addPath(path: String) {
        paths += path
    }
}

/** A found term: its offsets in the page text. */
data class TermInfo(val start: Int, val end: Int)

data class SearchHit(
    val bestFragment: String,
    val path: String,
    val pageIndex: Int,
    val score: Float,
    val termInfos: List<TermInfo>,
    val fragments: List<String>,
    val terms: List<String>,
)

/**
 * Searches a decrypted index: pages parted by a blank line, each "path-text". A page is a hit when
 * every term of the query is in it; its best fragment is the page text, its fragments the text around each term.
 */
class Searcher(private val indexSource: IndexSource, private val splitCompounds: Boolean, private val splitCamelCase: Boolean) {
    fun search(query: String): List<SearchHit> {
        val stopWords = indexSource.paths.drop(1).flatMap { File(it).readLines() }.map { it.trim().lowercase() }.toSet()
        val exact = query.startsWith("<") && query.endsWith(">")
        val terms = if (exact) listOf(query.substring(1, query.length - 1).lowercase()) else query
            .split(Regex("\\W+")).filter { it.isNotEmpty() }
            .flatMap { if (splitCamelCase) it.split(Regex("(?<=[a-z])(?=[A-Z])")) else listOf(it) }
            .map { it.lowercase() }.filter { it !in stopWords }.distinct()
        if (terms.isEmpty() || terms.any { it.isBlank() }) return emptyList()
        val pages = File(indexSource.paths.first()).readText().split(Regex("\\n\\n")).filter { it.isNotBlank() }
        val patterns = terms.map { term -> pattern(term, exact || splitCompounds) }
        return pages.mapIndexedNotNull { index, page ->
            val path = page.substringBefore('-').trim()
            val text = page.substringAfter('-').trim()
            val found = patterns.map { pattern -> pattern.findAll(text).map { it.range }.toList() }
            if (found.any { it.isEmpty() }) return@mapIndexedNotNull null
            val all = found.flatten().sortedBy { it.first }
            SearchHit(
                bestFragment = text, path = path, pageIndex = index, score = all.size.toFloat() / text.length,
                termInfos = all.map { TermInfo(it.first, it.last + 1) },
                fragments = all.map { fragment(text, it) }, terms = terms,
            )
        }.sortedByDescending { it.score }
    }

    private fun pattern(term: String, inWords: Boolean): Regex {
        val pattern = if (inWords) Regex.escape(term) else "\\b${Regex.escape(term)}\\b"
        return Regex(pattern, RegexOption.IGNORE_CASE)
    }

    /** Up to 60 characters either side of the range. */
    private fun fragment(text: String, range: IntRange): String =
        text.substring((range.first - 60).coerceAtLeast(0), (range.last + 61).coerceAtMost(text.length))
}

object FileSearch {
    /** The page of an HTML version a hit's path names, or null. */
    fun findPage(pages: HtmlDescriptor, path: String): HtmlDescriptor.Page? = pages.pages.firstOrNull { it.path == path }
}
