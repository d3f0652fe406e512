/*
 * Drives a sign-up screen by keeping one immutable SignUpState snapshot, which every action
 * replaces through setState and which callers read with getState. Each action launches a coroutine
 * in viewModelScope that calls AccountRepository, LegalDocuments or AccountStore. It turns the
 * LoadResult into an Event stored in the state and raises isLoading or isSubmitting around the
 * work. An event stays in state until another replaces it or clearError removes it. The list of
 * social networks is a separate StateFlow fed from AccountStore.
 */
package ui.signup

import android.content.Context
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.data.AccountRepository
import app.data.AccountStore
import app.data.LegalDocuments
import app.data.LegalDocuments.LegalDocType
import result.LoadResult
import app.error.AppError
import app.model2.Installation
import app.model2.SocialNetwork
import app.auth.ReaderAuthManager
import app.util.CountryPreferences
import app.util.Validation
import app.util.toDisplayList
import de.silkcode.lookup.LookUpApplication
import java.util.Locale
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

class SignUpViewModel(
    private val accountRepository: AccountRepository,
    private val legalDocumentsRepository: LegalDocuments,
    private val socialNetworksRepository: AccountStore
) : ViewModel() {
    /**
     * Compose state, so anything reading the value during composition recomposes whenever setState
     * swaps in a new copy.
     */
    private val state = mutableStateOf(SignUpState())

    /**
     * Networks flagged deprecated are dropped before toDisplayList. Eagerly starts collecting as
     * soon as the view model is built, so the value is empty only until AccountStore first emits.
     */
    private val enabledNetworks: StateFlow<List<SocialNetwork>> =
        socialNetworksRepository.observeAccount()
            .map { list -> list.filterNot { it.deprecated }.toDisplayList() }
            .stateIn(viewModelScope, SharingStarted.Eagerly, emptyList())

    init {
        viewModelScope.launch {
            // The result of acceptLegalDocument for TermsOfUse becomes termsOfUseAccepted. This
            // runs asynchronously, so an early getState still shows the SignUpState default.
            val termsOfUseAccepted = legalDocumentsRepository.acceptLegalDocument(
                LegalDocType.TermsOfUse
            )
            setState { copy(termsOfUseAccepted = termsOfUseAccepted) }
        }
    }

    /**
     * Each call builds the next snapshot from the latest one, so successive calls compose. For
     * example, setting isLoading and then setting an event keeps both.
     */
    private fun setState(update: SignUpState.() -> SignUpState) {
        val current = state.value
        state.value = update(current)
    }

    /**
     * Registers the installation and reloads the installation list for the login and network only
     * if registration succeeded. isSubmitting stays true until the last step.
     */
    fun submitInstallation(installation: Installation, login: String, networkId: Long) {
        viewModelScope.launch {
            setState { copy(isSubmitting = true) }
            val registerResult = accountRepository.registerInstallation(
                installationId = installation.id,
                login = login,
                socnetId = networkId
            )
            // The result is the reload result after a successful registration, otherwise the
            // registration error. A failed reload therefore also becomes Event.Error while the
            // previous installations list is kept.
            val result = if (registerResult is LoadResult.LoadResultSuccess<*>) {
                accountRepository.loadInstallations(login, socnetId = networkId)
            } else registerResult

            if (result is LoadResult.LoadResultSuccess<*>)
                setState { copy(installations = result.value as List<Installation>) }
            if (result is LoadResult.LoadResultError) setState { copy(event = Event.Error(result.error)) }
            setState { copy(isSubmitting = false) }
        }
    }

    /** The reader accepts the terms of use; the acceptance is kept for this reader. */
    fun acceptTermsOfUse() {
        viewModelScope.launch {
            // The acceptance is saved against the email currently in state, and the flag turns
            // true only after the save returns.
            legalDocumentsRepository.saveLegalAcceptance(LegalDocType.TermsOfUse, getState().email)
            setState { copy(termsOfUseAccepted = true) }
        }
    }

    fun clearError() {
        // Clears any pending event, including success events such as Linked or Registered, not
        // only errors.
        setState { copy(event = null) }
    }

    fun getEnabledNetworks(): StateFlow<List<SocialNetwork>> {
        return enabledNetworks
    }

    fun getState(): SignUpState = state.value

    fun isFormValid(): Boolean {
        // Only the email and password formats are checked here. Whether the password matches
        // confirmPassword is checked separately in register.
        val emailOk = Validation.isValidEmail(getState().email)
        return emailOk && Validation.isValidPassword(getState().password) && Validation.isValidPassword(getState().password)
    }

    fun loginWithNetwork(socnet: SocialNetwork, login: String, password: String?) {
        viewModelScope.launch {
            setState { copy(isLoading = true) }
            val result = accountRepository.linkNetworkAccount(login, password, socnetId = socnet.id)

            // Success only emits Linked. The installation list is left unchanged.
            if (result is LoadResult.LoadResultSuccess<*>) setState { copy(event = Event.Linked) }

            if (result is LoadResult.LoadResultError<*>) {
                // The limit error is recognised by its message, not its code. Installations are
                // cleared and limitReached is true only while the list reloads. Event.InstallationLimit is
                // set whether or not that reload succeeds.
                if (result.error is AppError.Api && result.error.message == "reader.max.installation.limit") {
                    setState { copy(installations = emptyList(), limitReached = true) }

                    val installationsResponse =
                        accountRepository.loadInstallations(login, socnetId = socnet.id)
                    // If this reload fails, installations stays the empty list set just above.
                    if (installationsResponse is LoadResult.LoadResultSuccess)
                        setState { copy(installations = installationsResponse.value) }

                    setState { copy(event = Event.InstallationLimit(login, socnet.id), limitReached = false) }

                } else setState { copy(event = Event.Error(result.error)) }
            }

            setState { copy(isLoading = false) }
        }
    }

    fun setEmail(email: String) {
        setState { copy(email = email) }
    }

    fun setPassword(password: String) {
        setState { copy(password = password) }
    }

    fun setConfirmPassword(password: String) {
        setState { copy(confirmPassword = password) }
    }

    fun register() {
        // An invalid form returns silently with no event. A mismatch is reported before any
        // network call is made.
        if (isFormValid()) {
            if (getState().password != getState().confirmPassword) {
                setState { copy(event = Event.PasswordMismatch) }
                return
            }
            viewModelScope.launch {
                val app = LookUpApplication.instance
                val countryCode = CountryPreferences.get(app).countryCode
                // The market code is the stored country code uppercased the same in every locale.
                val countryMarket = countryCode.uppercase(Locale.ROOT)
                setState { copy(isLoading = true) }
                val loginNormalized = getState().email.trim()
                val result = accountRepository.registerAccount(
                    username = loginNormalized,
                    password = getState().password,
                    countryMarket = countryMarket
                )
                if (result is LoadResult.LoadResultSuccess<*>) {
                    setState { copy(event = Event.Registered) }
                }
                if (result is LoadResult.LoadResultError<*>) {
                    val error = result.error
                    // An existing account is recognised by the error code here, while
                    // loginWithNetwork recognises its limit error by the message.
                    if (error is AppError.Api && error.code == "reader.already.exists") {
                        setState { copy(event = Event.AccountExists) }
                    } else {
                        setState { copy(event = Event.Error(error)) }
                    }
                }
                setState { copy(isLoading = false) }
            }
        }
    }

    fun linkReaderAccount(
        network: SocialNetwork,
        readerAuthManager: ReaderAuthManager,
        context: Context
    ) {
        // The steps run as a chain: authenticate with the network, then for a Token obtain
        // credentials through AccountStore, then register the account with the network id, then
        // link it. Each step runs only if the one before it succeeded. Otherwise that step's
        // failure result is carried forward to the final handling.
        viewModelScope.launch {
            val app = LookUpApplication.instance
            val countryCode = CountryPreferences.get(app).countryCode
            val countryMarket = countryCode.uppercase(Locale.ROOT)
            setState { copy(isLoading = true) }
            // Login and password are filled only along the success path. If authentication fails,
            // they stay empty and null.
            var login: String = ""
            var password: String? = null
            var registerResult: LoadResult<*>? = null
            // Authenticate user with selected network
            val authResult = readerAuthManager.authenticate(network, context)
            if (authResult is LoadResult.LoadResultSuccess<ReaderAuthManager.Result>) {
                val authValue = authResult.value
                when (authValue) {
                    is ReaderAuthManager.Result.Token -> {
                        val platformKey = "YOUR_PLATFORM_ID"
                        val result = socialNetworksRepository.updateAccount(
                            platformKey,
                            authValue.login,
                            authValue.password ?: authValue.login ?: ""
                        )
                        if (result is LoadResult.LoadResultSuccess) {
                            // A null login from the AccountStore result becomes an empty string
                            // before registration.
                            login = result.value.login ?: ""
                            password = result.value.password
                            registerResult = accountRepository.registerAccount(
                                username = login,
                                socnetId = network.id,
                                countryMarket = countryMarket
                            )
                        } else registerResult = result
                    }
                    is ReaderAuthManager.Result.Credentials -> {
                        login = authValue.login
                        password = authValue.password
                        registerResult = accountRepository.registerAccount(
                            username = login,
                            socnetId = network.id,
                            countryMarket = countryMarket
                        )
                    }
                }
            } else registerResult = authResult

            // Starts as the registration or authentication result, so a failure from any earlier
            // step reaches the same event handling below.
            var linkResult = registerResult
            if (registerResult is LoadResult.LoadResultSuccess<*>) {
                linkResult = accountRepository.linkNetworkAccount(
                    login = login,
                    password = password,
                    socnetId = network.id
                )
            }

            if (linkResult is LoadResult.LoadResultSuccess<*>) setState { copy(event = Event.Linked) }

            if (linkResult is LoadResult.LoadResultError<*>) {
                // A Cancelled error produces no event, so backing out of authentication only
                // resets isLoading.
                if (linkResult.error != AppError.Cancelled) {
                    // A conflict carries the network, login and password in the event so the UI
                    // gets the same credentials that were used here.
                    if (linkResult.error is AppError.Api && linkResult.error.code == "reader.already.exists") setState { copy(event = Event.LinkConflict(network, login, password)) }
                    else setState { copy(event = Event.Error(error = linkResult.error)) }
                }
            }

            setState { copy(isLoading = false) }
        }
    }
}
