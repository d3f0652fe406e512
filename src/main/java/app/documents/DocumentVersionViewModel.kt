/*
 * Turns the repository's stream of version and loading-info pairs into UI state. Each emitted list
 * is re-sorted so the pair with the highest loading-info number comes first, and a second state
 * reports whether any pair matches. Both transforms are hand-written Flow wrappers that wrap the
 * downstream collector. Both states are shared with stateIn and WhileSubscribed. The write methods
 * launch repository calls in viewModelScope and return at once.
 */
package app.documents

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.data.PageDataRepository
import app.model2.DocumentVersion
import app.model2.Format
import app.model2.LoadingInfo
import app.model2.LoadingStatus
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

class DocumentVersionViewModel(
    private val documentFilesRepository: PageDataRepository
) : ViewModel() {

    /**
     * Starts as null until the repository first emits, so null means "nothing received yet" and an
     * empty list means "no versions".
     */
    val files: StateFlow<List<Pair<DocumentVersion, LoadingInfo>>?> =
        documentFilesRepository.observePageCount()
            .filePairFlow()
            .stateIn(viewModelScope, SharingStarted.WhileSubscribed(), null)

    /**
     * Built from files rather than the raw repository flow, so it follows the sorted list and
     * reads the initial null as false.
     */
    val hasMatch: StateFlow<Boolean> = files
        .anyMatch()
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(), false)

    /**
     * Swapping a and b reverses the natural order, so numbers 3, 7, 5 sort as 7, 5, 3.
     */
    class DescendingTimeComparator : Comparator<Pair<DocumentVersion, LoadingInfo>> {
        override fun compare(
            a: Pair<DocumentVersion, LoadingInfo>,
            b: Pair<DocumentVersion, LoadingInfo>
        ): Int = compareValues(b.second.number, a.second.number)
    }

    private class SortedFilesFlow(
        private val upstream: Flow<List<Pair<DocumentVersion, LoadingInfo>>>
    ) : Flow<List<Pair<DocumentVersion, LoadingInfo>>> {
        override suspend fun collect(collector: FlowCollector<List<Pair<DocumentVersion, LoadingInfo>>>) {
            upstream.collect(SortingCollector(collector))
        }

        private class SortingCollector(
            private val downstream: FlowCollector<List<Pair<DocumentVersion, LoadingInfo>>>
        ) : FlowCollector<List<Pair<DocumentVersion, LoadingInfo>>> {
            override suspend fun emit(value: List<Pair<DocumentVersion, LoadingInfo>>) {
                // sortedWith returns a new list and is stable, so pairs with equal numbers keep
                // their upstream order.
                downstream.emit(value.sortedWith(DescendingTimeComparator()))
            }
        }
    }

    private class MatchingFilesFlow(
        private val upstream: Flow<List<Pair<DocumentVersion, LoadingInfo>>?>
    ) : Flow<Boolean> {
        override suspend fun collect(collector: FlowCollector<Boolean>) {
            upstream.collect(MatchingFilesCollector(collector))
        }

        private class MatchingFilesCollector(
            private val downstream: FlowCollector<Boolean>
        ) : FlowCollector<List<Pair<DocumentVersion, LoadingInfo>>?> {
            override suspend fun emit(value: List<Pair<DocumentVersion, LoadingInfo>>?) {
                // True when some version has a simple-link variant matching its loading info
                val matched = value?.firstOrNull { (version, info) ->
                    version.variants.any { variant ->
                        variant.format == info.format && variant.loadingStatus == LoadingStatus.LinkKindSimple
                    }
                } != null
                // Each upstream list produces exactly one Boolean, and a null or empty list gives
                // false; the StateFlow then drops a value equal to the current one.
                downstream.emit(matched)
            }
        }
    }

    private fun Flow<List<Pair<DocumentVersion, LoadingInfo>>>.filePairFlow(): Flow<List<Pair<DocumentVersion, LoadingInfo>>> =
        SortedFilesFlow(this)

    private fun Flow<List<Pair<DocumentVersion, LoadingInfo>>?>.anyMatch(): Flow<Boolean> =
        MatchingFilesFlow(this)

    fun saveVersion(version: DocumentVersion, format: Format) {
        // Callers get no result back, and the coroutine is cancelled if the ViewModel is cleared
        // first.
        viewModelScope.launch {
            documentFilesRepository.replacePageData(version.documentId, version.id, format)
        }
    }

    fun clearAll() {
        viewModelScope.launch {
            documentFilesRepository.syncPages()
        }
    }

    fun updateVersion(version: DocumentVersion, format: Format) {
        viewModelScope.launch {
            documentFilesRepository.updatePageData(version.documentId, version.id, format)
        }
    }
}
