/*
 * Each public action goes through run. run launches in viewModelScope, sets loading, awaits the
 * repository call, and turns success into that action's event or failure into Error. The screen
 * handles an event once and then calls resetState, which clears only the event.
 */
package app.account

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.data.AccountRepository
import app.error.AppError
import kotlinx.coroutines.launch
import result.LoadResult

/** What the account screens show: whether a request runs, and what it reported once. */
data class AccountState(val loading: Boolean = false, val event: AccountEvent? = null)

/**
 * What one finished request reports to the screen.
 */
sealed class AccountEvent {
    data class PageUrl(val url: String) : AccountEvent()
    data object PasswordChanged : AccountEvent()
    data object SignedOut : AccountEvent()
    data class Error(val error: AppError) : AccountEvent()
}

/** The signed-in reader's account: its page on the web, its password, signing out. */
class AccountViewModel(private val accountRepository: AccountRepository) : ViewModel() {
    /**
     * Compose state, so screens that read it recompose on each write; only this class writes it.
     */
    var state by mutableStateOf(AccountState())
        private set

    private fun <T> run(call: suspend () -> LoadResult<T>, success: (T) -> AccountEvent) {
        viewModelScope.launch {
            // copy keeps any earlier event while the new request runs.
            state = state.copy(loading = true)
            val event = when (val result = call()) {
                is LoadResult.LoadResultSuccess -> success(result.value)
                is LoadResult.LoadResultError -> AccountEvent.Error(result.error)
            }
            // A fresh state ends loading and sets the event in one write.
            state = AccountState(event = event)
        }
    }

    fun accountPageUrl() = run({ accountRepository.accountPageUrl() }) { AccountEvent.PageUrl(it) }

    fun changePassword(oldPassword: String, newPassword: String) =
        run({ accountRepository.changePassword(oldPassword, newPassword) }) { AccountEvent.PasswordChanged }

    fun logout() = run({ accountRepository.logout() }) { AccountEvent.SignedOut }

    fun resetState() {
        // Leaves loading unchanged, so clearing an event while a request runs keeps the progress
        // shown.
        state = state.copy(event = null)
    }
}
