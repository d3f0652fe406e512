package app.library

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.data.DocumentsRepository
import app.data.PageDataRepository
import app.data.UserPreferences
import app.library.filter.DocumentItem
import app.library.filter.expandEditions
import app.library.filter.filterItems
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChangedBy
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.stateIn

/** The library list: the reader's publications as list items, filtered and sorted as the library settings say. */
class LibraryViewModel(
    documentsRepository: DocumentsRepository,
    private val pageDataRepository: PageDataRepository,
    userPreferences: UserPreferences,
) : ViewModel() {
    private val library = documentsRepository.observeLibrary()

    val query = MutableStateFlow("")

    /** Null until the library and the settings are read. */
    val items: StateFlow<List<DocumentItem>?> =
        combine(library, userPreferences.observePreferences(), query) { library, preferences, query ->
            val settings = preferences.librarySettings
            // With formats chosen, only items with a variant in one of them stay.
            val items = expandEditions(library).filter { item ->
                settings.formats.isEmpty() || item.versions.any { version -> version.variants.any { it.format in settings.formats } }
            }
            filterItems(items, settings, query)
        }.stateIn(viewModelScope, SharingStarted.Eagerly, null)

    init {
        // Each cover written changes the library again; the covers are asked for only when the
        // publications or versions listed change.
        library.distinctUntilChangedBy { list -> list.map { link -> link.id to link.documents.map { it.id } } }
            .onEach { pageDataRepository.syncCovers(it) }
            .launchIn(viewModelScope)
    }

    fun onQueryChange(query: String) {
        this.query.value = query
    }

    override fun onCleared() = pageDataRepository.cancelCoverSync()
}
