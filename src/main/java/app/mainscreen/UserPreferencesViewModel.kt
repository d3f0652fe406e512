/*
 * Exposes the stored theme mode and writes the reader's new choice back to UserPreferences. The
 * theme is read from the preferences flow, and collection starts when the view model is built. A
 * selection only launches the update, so the new mode reaches uiState once the preferences flow
 * emits it.
 */
package app.mainscreen

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.data.UserPreferences
import app.domain.GetUserPreferencesUseCase
import app.model.ThemeMode
import entity.PreferenceValue
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

class UserPreferencesViewModel(
    private val userPreferences: UserPreferences,
    getUserPreferencesUseCase: GetUserPreferencesUseCase
) : ViewModel() {

    /**
     * Holds SYSTEM until the preferences flow first emits.
     */
    val uiState: StateFlow<ThemeMode> =
        getUserPreferencesUseCase()
            .map { it.themeMode }
            .stateIn(
                scope = viewModelScope,
                started = SharingStarted.Eagerly,
                initialValue = ThemeMode.SYSTEM
            )

    /** Stores the reader's choice; [uiState], and with it the app's colours, follow. */
    fun onThemeModeSelected(mode: ThemeMode) {
        viewModelScope.launch { userPreferences.updatePreference(PreferenceValue.Theme(mode)) }
    }
}
