/*
 * Search contract. searchItems runs a query with a QueryMode and SearchScope and delivers a
 * LoadResult of SearchResult lists, results and history stream as Flows, and clearSearch is a
 * plain call.
 */
package app.data;

import kotlinx.coroutines.flow.Flow;
import kotlin.coroutines.Continuation;
import app.search.QueryMode;
import app.search.SearchScope;
import app.model2.SearchHistoryItem;
import java.util.List;
import app.model2.SearchResult;
import app.model2.SearchState;
import kotlin.Unit;
import result.LoadResult;

public interface SearchRepository {
    /**
     * documentId and versionId are boxed Long, so the type allows callers to pass null.
     */
    Object searchItems(String query, QueryMode mode, SearchScope scope, Long documentId, Long versionId, Continuation<? super LoadResult<List<SearchResult>>> $completion);

    void clearSearch();

    Flow<SearchState> observeSearchResults();

    Flow<List<SearchHistoryItem>> observeSearchHistory();

    Object deleteHistoryItem(SearchHistoryItem item, Continuation<? super Unit> $completion);
}
