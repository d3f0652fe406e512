/*
 * Runs full-text searches over one document version, over the list from DocumentsRepository, or
 * across all stored versions through SearchApi, and publishes each successful search as a
 * SearchState. searchItems records the query in history first, then dispatches by scope. Local
 * searches decrypt the version's index and make sure a stop-words file exists on disk before
 * querying a Searcher. Remote hits are matched back to locally stored versions. Every scope passes
 * its hits through filterAvailable, which drops HTML hits whose page cannot be located. History is
 * trimmed after each newly added query.
 */
package app.document

import android.content.Context
import api.SearchApi
import network.RequestTag
import result.LoadResult
import app.data.DocumentsRepository
import app.data.PageDataRepository
import app.data.SearchRepository as SearchRepositoryContract
import app.error.AppError
import app.model.SearchHistoryEntity
import app.model2.DocumentVersion
import app.model2.Format
import app.model2.IdRange
import app.model2.SearchHistoryItem
import app.model2.SearchResult
import app.model2.SearchState
import app.model2.TermRange
import app.remote.dto.SearchEntryDTO
import app.remote.dto.SearchRequestDTO
import app.remote.dto.SortPublications
import app.remote.dto.SortResult
import app.search.FileSearch
import app.search.IndexSource
import app.search.QueryMode
import app.search.SearchHit
import app.search.SearchScope
import app.search.Searcher
import app.files.FileLayout
import app.version.store.PagedVersionDao
import app.version.store.SearchHistoryDao
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.withContext
import java.io.FileOutputStream

internal class SearchRepository(
    private val appContext: Context,
    private val documentsRepo: DocumentsRepository,
    private val documentFiles: PageDataRepository,
    private val searchHistory: SearchHistoryDao,
    private val versions: PagedVersionDao,
    private val searchApi: SearchApi
) : SearchRepositoryContract {

    /**
     * Holds the last successful search, or null initially and after clearSearch. Failed searches
     * leave the previous value in place.
     */
    private val searchState = MutableStateFlow<SearchState?>(null)
    /**
     * Converts each history entity list emitted by the DAO into models. The mapping runs only
     * while a collector observes it.
     */
    private val historyItems = searchHistory.getAll().map { it.map { h -> h.toModel() } }

    override suspend fun searchItems(query: String, mode: QueryMode, scope: SearchScope, documentId: Long?, versionId: Long?): LoadResult<List<SearchResult>> {
        // History is written before any argument check, so a DOCUMENT search that is rejected for
        // missing ids is still recorded.
        upsertHistory(query)
        return when (scope) {
            SearchScope.DOCUMENT -> {
                // A document search needs both ids, because the index file and the HTML page
                // descriptor are looked up by them.
                if (documentId == null || versionId == null) {
                    return LoadResult.LoadResultError(AppError.Unknown())
                }
                val result = searchDocument(query, documentId, versionId, mode)
                if (result is LoadResult.LoadResultSuccess) {
                    // The state's single range is the searched version, even when the result list
                    // is empty.
                    searchState.value = SearchState(
                        query = query,
                        ranges = listOf(IdRange(documentId = documentId, versionId = versionId)),
                        results = result.value,
                        mode = mode,
                        scope = scope
                    )
                }
                result
            }
            SearchScope.LIBRARY -> searchLibrary(query, mode)
            // FAVORITES searches every entry currently emitted by documentsRepo.observeDocuments,
            // one document at a time.
            SearchScope.FAVORITES -> searchAllDocuments(query, mode)
        }
    }

    override fun clearSearch() {
        searchState.value = null
    }

    override fun observeSearchResults(): Flow<SearchState?> = searchState

    override fun observeSearchHistory(): Flow<List<SearchHistoryItem>> = historyItems

    override suspend fun deleteHistoryItem(item: SearchHistoryItem) {
        searchHistory.deleteByIds(longArrayOf(item.id))
    }

    /**
     * The same formatted string is used by the local Searcher and the remote request. For example,
     * CHARACTER turns abc into <abc>, while SMART passes the text unchanged.
     */
    private fun formatQuery(query: String, mode: QueryMode): String =
        when (mode) {
            QueryMode.SMART -> query
            QueryMode.CHARACTER -> "<$query>"
        }

    /**
     * Converts start/end term offsets into start plus length; for example, start 4 and end 9
     * become TermRange(4, 5). number is null when path is not numeric. Format falls back to PDF
     * when the version has no preferred variant.
     */
    private fun SearchHit.toSearchResult(document: DocumentVersion): SearchResult =
        SearchResult(
            fragment = bestFragment,
            number = path.toIntOrNull(),
            path = path,
            pageIndex = pageIndex,
            score = score,
            ranges = termInfos.map { TermRange(it.start, it.end - it.start) },
            fragments = fragments,
            id = document.id,
            title = document.title,
            titleShort = document.titleShort,
            documentId = document.documentId,
            editionShort = document.editionShort,
            terms = terms,
            format = document.preferredVariant?.format ?: app.model2.Format.PDF
        )

    /**
     * Missing remote fields get defaults: number 0, pageIndex 0, score 0f and no term ranges. A
     * null path falls back to the page number as text, so pageNumber 12 gives path "12".
     */
    private fun SearchEntryDTO.toRemoteSearchResult(document: DocumentVersion): SearchResult =
        SearchResult(
            fragment = bestFragment.orEmpty(),
            number = pageNumber ?: 0,
            path = path ?: pageNumber?.toString(),
            pageIndex = pageIndex ?: 0,
            score = score ?: 0f,
            ranges = termRanges?.map { TermRange(it.start ?: 0, it.length ?: 0) } ?: emptyList(),
            fragments = null,
            id = document.id,
            title = document.title,
            titleShort = document.titleShort,
            documentId = document.documentId,
            editionShort = document.editionShort,
            terms = null,
            format = document.preferredVariant?.format ?: app.model2.Format.PDF
        )

    /**
     * Steps run in order: load the version, decrypt its index, and ensure the stop words file
     * exists. Only then is the index searched. The first failing step's error is returned
     * unchanged, and a version without a preferred format is rejected because the index path
     * depends on the format.
     */
    private suspend fun searchDocument(query: String, documentId: Long, versionId: Long, mode: QueryMode): LoadResult<List<SearchResult>> {
        val document = versions.observeVersionPages(versionId).first()?.toModel()
        val format = document?.preferredVariant?.format
        if (document == null || format == null) {
            return LoadResult.LoadResultError(AppError.Unknown())
        }
        val mergeResult = documentFiles.decryptIndex(documentId, versionId, format)
        if (mergeResult is LoadResult.LoadResultError) {
            return LoadResult.LoadResultError(mergeResult.error)
        }
        val stopCopy = copyStopWords()
        if (stopCopy is LoadResult.LoadResultError) {
            return LoadResult.LoadResultError(stopCopy.error)
        }
        return try {
            val path = FileLayout.finalFileFor(appContext, versionId, format)
            // The stop words file is added to the same IndexSource as a second path next to the
            // decrypted index file.
            val indexSource = IndexSource(path.path)
            indexSource.addPath(FileLayout.stopWordsFile(appContext).path)

            val searcher = Searcher(indexSource = indexSource, splitCompounds = false, splitCamelCase = false)
            val results = searcher.search(formatQuery(query, mode)).map { it.toSearchResult(document) }
            filterAvailable(LoadResult.LoadResultSuccess(results))
        } catch (exception: Exception) {
            LoadResult.LoadResultError(AppError.Unknown(exception))
        }
    }

    private suspend fun searchAllDocuments(query: String, mode: QueryMode): LoadResult<List<SearchResult>> {
        val results = mutableListOf<SearchResult>()
        // Here documentId comes from the entry's documentId and versionId from its id, matching
        // what searchDocument expects.
        val favoriteDocuments = documentsRepo.observeDocuments().first()
        val ranges = favoriteDocuments.map { IdRange(documentId = it.documentId, versionId = it.id) }
        for (item in ranges) {
            // The first failing document aborts the whole search. Hits already collected are
            // discarded, and searchState is not updated.
            when (val result = searchDocument(query, item.documentId, item.versionId, mode)) {
                is LoadResult.LoadResultSuccess -> results += result.value
                is LoadResult.LoadResultError -> return LoadResult.LoadResultError(result.error)
            }
        }
        if (results.size > 1) {
            // Sorts by descending score across all documents; for example, hits with scores 0.2
            // and 0.9 end up as 0.9 then 0.2.
            results.sortWith(Comparator { left, right -> right.score.compareTo(left.score) })
        }
        // ranges lists every searched document, including those with no hits.
        searchState.value = SearchState(
            query = query,
            ranges = ranges,
            results = results,
            mode = mode,
            scope = SearchScope.FAVORITES
        )
        return LoadResult.LoadResultSuccess(results)
    }

    /**
     * HTML hits are kept only if a page descriptor exists, the hit has a path, and
     * FileSearch.findPage locates that path. PDF hits are always kept, and any other format is
     * dropped. An error input is passed through with its error.
     */
    private suspend fun filterAvailable(results: LoadResult<List<SearchResult>>): LoadResult<List<SearchResult>> =
        when (results) {
            is LoadResult.LoadResultSuccess -> {
                val filtered = results.value.filter { result ->
                    when (result.format) {
                        Format.HTML -> {
                            val pages = documentFiles.getHtmlDescriptor(result.documentId, result.id)
                            val path = result.path
                            pages != null && path != null && FileSearch.findPage(pages, path) != null
                        }
                        Format.PDF -> true
                        else -> false
                    }
                }
                LoadResult.LoadResultSuccess(filtered)
            }
            is LoadResult.LoadResultError -> LoadResult.LoadResultError(results.error)
        }

    /**
     * Runs on the IO dispatcher. The asset is copied only when the target file does not yet exist,
     * so later searches reuse the existing copy.
     */
    private suspend fun copyStopWords(): LoadResult<Unit> = withContext(Dispatchers.IO) {
        val stopWordsPath = FileLayout.stopWordsFile(appContext)
        if (!stopWordsPath.exists()) {
            try {
                appContext.assets.open("german_stop.txt").use { input ->
                    FileOutputStream(stopWordsPath).use { output ->
                        input.copyTo(output)
                    }
                }
            } catch (exception: Exception) {
                exception.printStackTrace()
                // A failed copy is both printed and returned, which stops searchDocument before it
                // searches.
                return@withContext LoadResult.LoadResultError(AppError.Unknown(exception))
            }
        }
        LoadResult.LoadResultSuccess(Unit)
    }

    private suspend fun searchLibrary(query: String, mode: QueryMode): LoadResult<List<SearchResult>> {
        // Keys are local version ids. They are sent as the search's version list and later used to
        // match remote hits back to models.
        val versionMap = versions.observeVersions().first()
            .map { it.toModel() }
            .associateBy { it.id }
        val request = SearchRequestDTO(
            query = formatQuery(query, mode),
            versions = versionMap.keys.toList(),
            sortPublications = SortPublications.NONE,
            sortResult = SortResult.BY_RELEVANCE,
            preferredFormats = listOf(Format.PDF, Format.HTML)
        )
        // The remote query uses the same formatQuery transformation as local searches.
        return when (val searchResult = searchApi.search(request, RequestTag.Companion.DEFAULT)) {
            is LoadResult.LoadResultSuccess -> {
                val results = searchResult.value.entries.orEmpty().mapNotNull { hit ->
                    val id = hit.id?.toLong() ?: return@mapNotNull null
                    val document = versionMap[id] ?: return@mapNotNull null
                    hit.toRemoteSearchResult(document)
                }
                val filtered = filterAvailable(LoadResult.LoadResultSuccess(results))
                if (filtered is LoadResult.LoadResultSuccess) {
                    // distinct leaves one range per version with at least one surviving hit, in
                    // result order.
                    val ranges = filtered.value.map { IdRange(documentId = it.documentId, versionId = it.id) }.distinct()
                    searchState.value = SearchState(
                        query = query,
                        ranges = ranges,
                        results = filtered.value,
                        mode = mode,
                        scope = SearchScope.LIBRARY
                    )
                }
                filtered
            }
            is LoadResult.LoadResultError -> LoadResult.LoadResultError(searchResult.error)
        }
    }

    private suspend fun upsertHistory(query: String) {
        val now = System.currentTimeMillis()
        val current = searchHistory.getAll().first()
        val existing = current.firstOrNull { it.query == query }
        // A repeated query only gets its date refreshed and skips trimming. Only newly added
        // queries can push the history over the limit.
        if (existing != null) {
            searchHistory.insert(existing.copy(date = now))
            return
        }
        searchHistory.insert(SearchHistoryEntity(query = query, date = now))
        trimHistory()
    }

    /**
     * Keeps the first 20 entries in the order getAll emits them and deletes the rest; with 23
     * entries, those at positions 20 to 22 are deleted.
     */
    private suspend fun trimHistory() {
        val limit = 20
        val current = searchHistory.getAll().first()
        if (current.size <= limit) {
            return
        }
        val toDelete = current.subList(limit, current.size)
        searchHistory.delete(*toDelete.toTypedArray())
    }

    companion object
}
