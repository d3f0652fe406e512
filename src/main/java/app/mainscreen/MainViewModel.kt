package app.mainscreen

import android.net.Uri
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.data.AnalyticsEvent
import app.data.ExportSource
import app.data.LinkProcessor
import app.data.RetryPolicy
import app.data.UserPreferences
import app.domain.GetUserPreferencesUseCase
import app.model.ThemeMode
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

class MainViewModel(
    getUserPreferencesUseCase: GetUserPreferencesUseCase,
    private val deepLinksRepository: LinkProcessor,
    private val appStateRepository: UserPreferences,
    private val purchasesRepository: RetryPolicy,
    clientStateRepository: ExportSource
) : ViewModel() {

    /**
     * Collection starts eagerly at construction, and SYSTEM is shown until the preferences emit.
     */
    val uiState: StateFlow<ThemeMode> =
        getUserPreferencesUseCase()
            .map { it.themeMode }
            .stateIn(
                scope = viewModelScope,
                started = SharingStarted.Eagerly,
                initialValue = ThemeMode.SYSTEM
            )

    init {
        viewModelScope.launch {
            // Reset runs before the first export; collect suspends until the flow ends, so any
            // later step in this block would wait.
            purchasesRepository.resetRetry()
            // Consecutive equal progress values are dropped, so exportData is not repeated for an
            // unchanged value.
            clientStateRepository.observeExportProgress()
                .distinctUntilChanged()
                .collect { clientStateRepository.exportData(it) }
        }
    }

    fun handleDeepLink(uri: Uri) {
        viewModelScope.launch { deepLinksRepository.processLink(uri, true) }
    }

    fun reportAppLaunched() {
        viewModelScope.launch { appStateRepository.trackPreferenceEvent(AnalyticsEvent.APP_LAUNCHED) }
    }
}
