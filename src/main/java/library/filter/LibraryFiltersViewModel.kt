/*
 * Exposes the library filter settings stored in the user preferences as screen state, and writes
 * each filter change back into them. uiState mirrors the preferences' librarySettings and stays
 * null until the first emission. languages gathers the distinct, sorted languages of every library
 * document. Each change handler goes through update, so the stored preferences stay the only place
 * the filters live.
 */
package library.filter

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.data.DocumentsRepository
import app.data.UserPreferences
import app.library.IndicatorFilter
import app.library.SortMode
import app.model2.Format
import app.settings.Settings
import entity.PreferenceValue
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

/** The library's filters, kept with the reader's settings where the library list reads them. */
class LibraryFiltersViewModel(
    private val userPreferences: UserPreferences,
    documentsRepository: DocumentsRepository,
) : ViewModel() {

    data class UiState(val filter: Settings)

    /**
     * Eager sharing starts reading preferences at construction, so the screen gets a value without
     * waiting for a collector.
     */
    val uiState: StateFlow<UiState?> = userPreferences.observePreferences()
        .map { UiState(it.librarySettings) }
        .stateIn(viewModelScope, SharingStarted.Eagerly, null)

    /** The languages of the library's versions, sorted; null until the library is read. */
    val languages: StateFlow<List<String>?> = documentsRepository.observeLibrary()
        .map { library -> library.flatMap { link -> link.documents.map { it.language } }.distinct().sorted() }
        .stateIn(viewModelScope, SharingStarted.Eagerly, null)

    private fun update(change: Settings.() -> Settings) {
        // NonCancellable keeps the save running after the view model is cleared, as when the
        // screen resets filters and pops right away.
        viewModelScope.launch(NonCancellable) {
            // The current settings are read from the store at call time rather than from uiState,
            // so the change applies to the latest saved value.
            val current = userPreferences.loadPreferences().librarySettings
            userPreferences.updatePreference(PreferenceValue.Library(current.change()))
        }
    }

    /**
     * Resetting saves a default Settings, dropping every filter at once.
     */
    fun onClearFilters() = update { Settings() }

    fun onChangeLocalIndicatorFilter(filter: IndicatorFilter) = update { copy(filterType = filter) }

    fun onChangeSortMode(sortMode: SortMode) = update { copy(sortType = sortMode) }

    /**
     * The whole format set is replaced by the given formats, and duplicates collapse into the set.
     */
    fun onChangeFormat(vararg formats: Format) = update { copy(formats = formats.toSet()) }

    fun onChangeTags(tags: List<Long>) = update { copy(tags = tags) }

    fun onChangeLanguages(languages: List<String>) = update { copy(languages = languages) }
}
