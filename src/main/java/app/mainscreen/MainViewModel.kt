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
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import app.data.AccountStore
import app.data.SearchRepository
import app.search.QueryMode
import app.search.SearchScope
import app.work.WorkScheduler
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.combine
import link.DeepLink
import main.LinkPromptState
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

class MainViewModel(
    getUserPreferencesUseCase: GetUserPreferencesUseCase,
    private val deepLinksRepository: LinkProcessor,
    private val appStateRepository: UserPreferences,
    private val purchasesRepository: RetryPolicy,
    clientStateRepository: ExportSource,
    accountStore: AccountStore,
    private val searchRepository: SearchRepository,
    private val workScheduler: WorkScheduler,
) : ViewModel() {

    private val operation = MutableStateFlow(false)

    /**
     * Collection starts eagerly at construction; the main screen shows loading until the
     * preferences and the account state emit.
     */
    val uiState: StateFlow<MainUiState> =
        combine(getUserPreferencesUseCase(), accountStore.observeAccountState(), operation) { preferences, authorized, busy ->
            MainUiState(
                isLoading = false,
                isAuthorized = authorized,
                hasValidPak = false,
                operationInProgress = busy,
                annotationsEnabled = preferences.annotationsEnabled,
                newsEnabled = preferences.newsEnabled,
            )
        }
            .stateIn(
                scope = viewModelScope,
                started = SharingStarted.Eagerly,
                initialValue = MainUiState()
            )

    /** The link the app was opened with, until it is handled. */
    val deepLink: StateFlow<DeepLink?> = deepLinksRepository.observeLinkState()

    /** The prompt to open a link's source, while one is asked. */
    var linkPrompt: LinkPrompt? by mutableStateOf(null)
        private set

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

    /** Each time the app comes to the front: a signed-in reader's library is brought up to date. */
    fun onStart() {
        viewModelScope.launch {
            // On a cold start the account state may not have arrived yet.
            if (!uiState.first { !it.isLoading }.isAuthorized || operation.value) return@launch
            operation.value = true
            workScheduler.scheduleLibrarySync().invokeOnCompletion { operation.value = false }
        }
    }

    /** Runs a library search a link asks for ([mode] and [scope] by name). */
    fun search(query: String, mode: String, scope: String) {
        // A link may name a mode or scope the app does not have; it then searches nothing.
        val queryMode = QueryMode.entries.firstOrNull { it.name == mode } ?: return
        val searchScope = SearchScope.entries.firstOrNull { it.name == scope } ?: return
        viewModelScope.launch { searchRepository.searchItems(query, queryMode, searchScope, null, null) }
    }

    fun consumeDeepLink() = deepLinksRepository.cancelLinks()

    /** Asks whether to open the link's [source]. */
    fun openSource(source: String) {
        linkPrompt = LinkPrompt(LinkPromptState.AwaitingConfirmation, LinkPrompt.Target(Uri.parse(source).host ?: source, source))
    }

    /** Opens the prompted source as a link of the app; one that is not is unsupported. */
    fun confirmPrompt() {
        val prompt = linkPrompt ?: return
        linkPrompt = prompt.copy(state = LinkPromptState.Pending)
        viewModelScope.launch {
            deepLinksRepository.processLink(Uri.parse(prompt.target.source), true)
            val link = deepLinksRepository.observeLinkState().value
            linkPrompt = if (link == null || link.error != null) prompt.copy(state = LinkPromptState.Unsupported) else null
        }
    }

    fun dismissPrompt() {
        linkPrompt = null
    }

    fun reportAppLaunched() {
        viewModelScope.launch { appStateRepository.trackPreferenceEvent(AnalyticsEvent.APP_LAUNCHED) }
    }
}
