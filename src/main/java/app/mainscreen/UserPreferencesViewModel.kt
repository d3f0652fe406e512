package app.mainscreen

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.domain.GetUserPreferencesUseCase
import app.model.ThemeMode
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn

class UserPreferencesViewModel(
    getUserPreferencesUseCase: GetUserPreferencesUseCase
) : ViewModel() {

    /**
     * Eagerly collects from construction and keeps the latest theme even with no observers; SYSTEM
     * is shown until preferences emit.
     */
    val uiState: StateFlow<ThemeMode> =
        getUserPreferencesUseCase()
            .map { it.themeMode }
            .stateIn(
                scope = viewModelScope,
                started = SharingStarted.Eagerly,
                initialValue = ThemeMode.SYSTEM
            )
}
