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
     * The two Long parameters are boxed, so their type allows null, unlike the primitive longs
     * elsewhere.
     */
    Object searchItems(String default_value, QueryMode highestVersion, SearchScope default_value2, Long errorMessage, Long brief, Continuation<? super LoadResult<List<SearchResult>>> $completion);

    void clearSearch();

    Flow<SearchState> observeSearchResults();

    Flow<List<SearchHistoryItem>> observeSearchState();

    Object applySearchFilter(SearchHistoryItem current, Continuation<? super Unit> $completion);
}
