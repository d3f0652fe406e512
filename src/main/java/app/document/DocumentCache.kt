/*
 * Holds ConcurrentHashMaps keyed by version id, or by version plus a query, tag name or page hash,
 * so threads read and write without a lock; nothing here ever removes an entry.
 */
package app.document

import app.model2.HtmlDescriptor
import app.model2.HtmlTagWords
import java.util.concurrent.ConcurrentHashMap
import kotlinx.serialization.json.JsonElement

/** What DocumentFilesRepository keeps in memory of the HTML versions it has read. */
class DocumentCache {
    val htmlDescriptors: MutableMap<Long, HtmlDescriptor> = ConcurrentHashMap()
    val tocs: MutableMap<Long, List<JsonElement>> = ConcurrentHashMap()
    val pageBreaks: MutableMap<PageKey, List<Any>> = ConcurrentHashMap()
    val tagWords: MutableMap<TagWordsKey, HtmlTagWords> = ConcurrentHashMap()
    /**
     * Reached only through wordsCache, which returns this live map, not a copy.
     */
    private val words: MutableMap<CacheKey, List<String>> = ConcurrentHashMap()

    fun wordsCache(): MutableMap<CacheKey, List<String>> = words

    data class CacheKey(val versionId: Long, val query: String)

    data class TagWordsKey(val versionId: Long, val name: String)

    data class PageKey(val versionId: Long, val hash: String)
}
