package app.data;

import Pa.f_2;
import ta.e_2;
import entity.SearchFilter;
import entity.VersionUiState;
import app.model2.SearchHistoryItem;

public interface SearchRepository {
    /**
     * The two Long parameters are boxed, so their type allows null, unlike the primitive longs
     * elsewhere.
     */
    Object searchItems(String default_value, VersionUiState highestVersion, SearchFilter default_value2, Long errorMessage, Long brief, e_2 $completion);

    void clearSearch();

    f_2 observeSearchResults();

    f_2 observeSearchState();

    Object applySearchFilter(SearchHistoryItem current, e_2 $completion);
}
