/*
 * Drives a login screen by keeping one Compose-observable LoginUiState that every operation
 * replaces with a modified copy, plus a flow of selectable networks derived from the account
 * store. Email login checks the input and then loads the account. Network login first
 * authenticates through ReaderAuthManager, then turns either the returned credentials or the
 * token-updated account into an account load. Outcomes are posted as an event in the state, which
 * the screen clears again through resetState. An installation-limit error also starts loading the
 * installation list, so that fetchInstallation can act on one entry, and subclasses can narrow the
 * networks, gate login and change failure handling.
 */
package app.login

import android.content.Context
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.auth.ReaderAuthManager
import app.data.AccountRepository
import app.data.AccountStore
import app.error.AppError
import app.model2.Installation
import app.model2.SocialNetwork
import result.LoadResult
import app.util.CountryPreferences
import app.util.Validation
import app.util.toDisplayList
import de.silkcode.lookup.LookUpApplication
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import java.util.Locale

abstract class LoginViewModel(
		private val accountRepository: AccountRepository,
		private val socialNetworksRepository: AccountStore
												        ) : ViewModel()
{

	/**
	 * Started eagerly, so collection begins when the view model is created; the list is empty
	 * until the store emits, and each emission passes through filterNetworks before toDisplayList.
	 */
	val networks: StateFlow<List<SocialNetwork>> =
		socialNetworksRepository.observeAccount()
		                 .map { networks ->
			                 filterNetworks(networks).toDisplayList()
		                 }
		                 .stateIn(viewModelScope, SharingStarted.Eagerly, listOf())

	/**
	 * Every write assigns a whole new copy, so each change is a single assignment that Compose
	 * observes.
	 */
	var state: LoginUiState by mutableStateOf(LoginUiState())
		protected set

	/**
	 * Subclass hook; the default keeps every network.
	 */
	open fun filterNetworks(networks: List<SocialNetwork>) = networks

	/**
	 * Consulted only when login is true; returning false ends the attempt before loading is set.
	 */
	open suspend fun canLogin(network: SocialNetwork?) = true

	/**
	 * A deprecated network posts NetworkDeprecated and stops the login before anything is
	 * launched.
	 */
	private fun checkNetwork(network: SocialNetwork): Boolean
	{
		if (network.deprecated)
		{
			val newState = state.copy(event = LoginEvent.NetworkDeprecated(network))
			state = newState
			return false
		}
		return true
	}

	fun updateEmail(email: String)
	{
		val newState = state.copy(email = email)
		state = newState
	}

	fun updatePassword(password: String)
	{
		val newState = state.copy(password = password)
		state = newState
	}

	/**
	 * Applies only to email login, where network is null; both fields must pass.
	 */
	fun isInputValid(): Boolean
	{
		val uiState = state
		return Validation.isValidEmail(uiState.email) && Validation.isValidPassword(uiState.password)
	}

	fun requestLoginCode(email: String)
	{
		viewModelScope.launch {
			// Locale.ROOT keeps the uppercased code independent of the device locale.
			val countryShort = CountryPreferences.get(LookUpApplication.appContext())
					.countryCode
					.uppercase(Locale.ROOT)
			// checkingEmail stays true until one of the two result branches below clears it.
			state = state.copy(checkingEmail = true)
			val result = accountRepository.checkEmail(email, countryShort)
			if (result is LoadResult.LoadResultSuccess)
			{
				state = state.copy(event = LoginEvent.EmailChecked, checkingEmail = false)
			}
			if (result is LoadResult.LoadResultError)
			{
				state = state.copy(event = LoginEvent.Error(result.error), checkingEmail = false)
			}
		}
	}

	fun login(login: Boolean = true, network: SocialNetwork? = null, context: Context? = null, readerAuth: ReaderAuthManager? = null)
	{
		// These checks run synchronously, so a rejected attempt never sets loading.
		if (network != null && !checkNetwork(network)) return
		if (network == null && !isInputValid()) return
		viewModelScope.launch {
			// Passing login = false skips the canLogin gate.
			if (login && !canLogin(network)) return@launch
			val currentState = state.copy(loading = true)
			state = currentState
			if (network == null)
			{
				loginWithEmail()
			}
			else
			{
				// A network login expects context and readerAuth to be supplied alongside network.
				processLogin(network, context!!, readerAuth!!)
			}
			// Both paths suspend until finished, so loading is cleared only after their events are
			// posted.
			val newState = state.copy(loading = false)
			state = newState
		}
	}

	private suspend fun processLogin(network: SocialNetwork, context: Context, readerAuth: ReaderAuthManager)
	{
		// Kept as vars so that onLoginFailed gets whatever credentials were known at failure, for
		// example an empty login and a null password when authentication itself failed.
		var login = ""
		var password: String? = null
		val result = when (val response = readerAuth.authenticate(network, context))
		{
			is LoadResult.LoadResultSuccess ->
				when (val result = response.value)
				{
					is ReaderAuthManager.Result.Credentials ->
					{
						login = result.login
						password = result.password
						when (val accountResult = accountRepository.loadAccount(result.login, result.password, networkId = network.id))
						{
							is LoadResult.LoadResultSuccess ->
							{
								LoadResult.LoadResultSuccess(result.login)
							}
							is LoadResult.LoadResultError    ->
							{
								LoadResult.LoadResultError(accountResult.error)
							}
						}
					}
					is ReaderAuthManager.Result.Token       ->
					{
						// For a token, the store is updated first; the password argument falls
						// back to the login and then to an empty string.
						when (val accountResult = socialNetworksRepository.updateAccount("M4vHJNpygOfCuqVy-Bc9jKQlDLo", result.login, result.password ?: result.login ?: ""))
						{
							is LoadResult.LoadResultError   ->
							{
								LoadResult.LoadResultError(accountResult.error)
							}
							is LoadResult.LoadResultSuccess ->
							{
								// The account is loaded with the login and password returned by
								// the store, not with the token's values.
								login = accountResult.value.login ?: ""
								password = accountResult.value.password
								when (val serverResult = accountRepository.loadAccount(login, password, networkId = network.id))
								{
									is LoadResult.LoadResultError   -> LoadResult.LoadResultError(serverResult.error)
									is LoadResult.LoadResultSuccess -> LoadResult.LoadResultSuccess(login)
								}
							}
						}
					}
				}
			is LoadResult.LoadResultError    ->
				LoadResult.LoadResultError(response.error)
		}
		if (result is LoadResult.LoadResultSuccess) state = state.copy(event = LoginEvent.LoginSuccess)
		if (result is LoadResult.LoadResultError) onLoginFailed(result.error, login, network, password)
	}

	open fun onLoginFailed(error: AppError, login: String, network: SocialNetwork, password: String?)
	{
		// Unknown errors post no event, so the screen only sees loading end.
		if (error is AppError.Unknown) return
		processError(error, login, password, socnetId = network.id)
	}

	protected fun processError(error: AppError, login: String, password: String? = null, socnetId: Long? = null)
	{
		var newState = state
		// The installation limit is recognized by this API error code; the list loads in the
		// background while the event carries the credentials needed for fetchInstallation.
		val result = if (error is AppError.Api && error.code == "reader.max.installation.limit")
		{
			loadInstallations(login, password, socnetId)
			newState.copy(event = LoginEvent.InstallationLimit(login, password, socnetId))
		}
		else
		{
			newState.copy(event = LoginEvent.Error(error))
		}
		state = result
	}

	fun fetchInstallation(installation: Installation, login: String, password: String?, socnetId: Long?)
	{
		viewModelScope.launch {
			state = state.copy(fetchingInstallation = true)
			val result = when (val fetchResult = accountRepository.fetchInstallation(installation.id, login, password, socnetId))
			{
				is LoadResult.LoadResultSuccess -> accountRepository.loadInstallations(login, password, socnetId)
				is LoadResult.LoadResultError   -> LoadResult.LoadResultError(fetchResult.error)
			}
			if (result is LoadResult.LoadResultSuccess)
			{
				state = state.copy(installations = result.value)
			}
			if (result is LoadResult.LoadResultError)
			{
				state = state.copy(event = LoginEvent.Error(result.error))
			}
			// Cleared on both success and failure.
			state = state.copy(fetchingInstallation = false)
		}
	}

	private fun loadInstallations(login: String, password: String?, socnetId: Long?)
	{
		viewModelScope.launch {
			// The old list is emptied first so stale entries never show; a failed load leaves it
			// empty and posts no event.
			state = state.copy(loadingInstallations = true, installations = listOf())
			val loadResult = accountRepository.loadInstallations(login, password, socnetId)

			if (loadResult is LoadResult.LoadResultSuccess)
			{
				state = state.copy(installations = loadResult.value)
			}
			state = state.copy(loadingInstallations = false)
		}
	}

	private suspend fun loginWithEmail()
	{
		// The email is trimmed, but the password is used exactly as typed.
		val login = state.email.trim()
		val password = state.password
		val result = accountRepository.loadAccount(login, password = password)
		if (result is LoadResult.LoadResultSuccess)
		{
			state = state.copy(event = LoginEvent.LoginSuccess)
			return
		}
		if (result is LoadResult.LoadResultError)
		{
			processError(result.error, login, password)
			return
		}
	}

	fun resetState()
	{
		// Only the event is cleared; the fields and flags stay as they are.
		state = state.copy(event = null)
	}
}
