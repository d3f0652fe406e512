/*
 * Wraps the reader API calls for sign-in, registration, installations, the account page and
 * password changes, and reduces most of them to LoadResult<Unit> with closeBody. Every
 * ReaderRequest carries this device's installation id, which is created lazily in the preferences
 * store. A successful login saves the returned key in settings and records the login in the store.
 * It then starts a library sync in the process scope without waiting for it. Logout removes the
 * recorded login, but only when the server call succeeds.
 */
package app.repository

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.longPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import api.ReaderApi
import api.TranslationApi
import app.data.AccountRepository
import app.data.DocumentsRepository
import app.data.SettingsStore
import app.log.Logger
import app.model2.Installation
import de.silkcode.lookup.data.source.local.AppDatabase
import dto.AccountPageRequest
import dto.ChangePasswordRequest
import dto.ForgotPasswordRequest
import dto.LoginResponse
import dto.ReaderRequest
import dto.RegisterRequest
import kotlin.random.Random
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.first
import kotlinx.serialization.json.Json
import kotlinx.coroutines.launch
import network.RequestTag
import result.LoadResult
import result.closeBody
import result.toUnitResult

/** The reader's account against the backend's reader endpoints; this device's id and the signed-in login are kept in the store. */
class DefaultAccountRepository(
    private val context: Context,
    private val readerApi: ReaderApi,
    private val translationApi: TranslationApi,
    private val store: DataStore<Preferences>,
    private val database: AppDatabase,
    private val settingsStore: SettingsStore,
    private val documentsRepository: DocumentsRepository,
    private val logger: Logger,
    private val processScope: CoroutineScope,
) : AccountRepository {

    /** This device's id among the reader's installations, made once: inside the edit, so two first callers agree. */
    private suspend fun installationId(): Long {
        // Fast path: an id that is already stored is returned without opening an edit.
        store.data.first()[INSTALLATION_ID]?.let { return it }
        // Random.nextLong's upper bound is exclusive, so the id lies in 1..Long.MAX_VALUE-1 and is
        // never zero or negative. The !! holds because the edit returns the preferences after the
        // block has set the key.
        return store.edit { if (INSTALLATION_ID !in it) it[INSTALLATION_ID] = Random.nextLong(1, Long.MAX_VALUE) }[INSTALLATION_ID]!!
    }

    /**
     * The first call on a new install may write the installation id to the store before the
     * request is built.
     */
    private suspend fun request(login: String, password: String?, socnetId: Long?) =
        ReaderRequest(login, password, socnetId, installationId())

    /**
     * The email is trimmed first, so surrounding spaces never reach the server.
     */
    override suspend fun checkEmail(email: String, countryMarket: String): LoadResult<Unit> =
        readerApi.forgotPassword(ForgotPasswordRequest(email.trim(), countryMarket), RequestTag.Companion.DEFAULT).closeBody()

    override suspend fun loadAccount(login: String, password: String?, networkId: Long?): LoadResult<Unit> {
        // The password or the network id may be null; both are passed on as given.
        val result = readerApi.login(request(login, password, networkId), RequestTag.Companion.DEFAULT)
        if (result is LoadResult.LoadResultSuccess) {
            // The body is read whole and then closed by use before the response is decoded.
            val answer = result.value.use { Json.decodeFromString<LoginResponse>(it.string()) }
            // The key is saved before the login is recorded, so anything watching
            // observeAccountState for signed-in already finds the key stored.
            settingsStore.saveSetting(answer.key)
            store.edit { it[SIGNED_IN_LOGIN] = login }
            // The reader's library is fetched once signed in.
            processScope.launch {
                // The sync runs after loadAccount has returned, so its outcome never changes the
                // returned result; a failure is only logged.
                val sync = documentsRepository.sync()
                if (sync is LoadResult.LoadResultError) logger.e(TAG, "library sync after sign-in failed: ${sync.error}")
            }
        }
        // The success value is dropped here because the body was already consumed above.
        return result.toUnitResult()
    }

    override suspend fun fetchInstallation(installationId: Long, login: String, password: String?, socnetId: Long?): LoadResult<Unit> =
        readerApi.updateReaderInstallation(installationId, request(login, password, socnetId), RequestTag.Companion.DEFAULT).closeBody()

    /**
     * Each installation id from the response becomes one Installation; an error is passed through
     * unchanged.
     */
    override suspend fun loadInstallations(login: String, password: String?, socnetId: Long?): LoadResult<List<Installation>> =
        when (val result = readerApi.getReaderInstallationsFor(request(login, password, socnetId), RequestTag.Companion.DEFAULT)) {
            is LoadResult.LoadResultSuccess -> LoadResult.LoadResultSuccess(result.value.installations.map { Installation(it) })
            is LoadResult.LoadResultError -> LoadResult.LoadResultError(result.error)
        }

    override suspend fun registerAccount(username: String, password: String?, socnetId: Long?, countryMarket: String): LoadResult<Unit> =
        readerApi.register(RegisterRequest(username, password, socnetId, countryMarket), RequestTag.Companion.DEFAULT).closeBody()

    /**
     * Linking is a login that carries the network id, so on success it also saves the key, records
     * the login and syncs.
     */
    override suspend fun linkNetworkAccount(login: String, password: String?, socnetId: Long): LoadResult<Unit> =
        loadAccount(login, password, socnetId)

    /**
     * No password is sent; the network id alone goes with the login.
     */
    override suspend fun registerInstallation(installationId: Long, login: String, socnetId: Long): LoadResult<Unit> =
        fetchInstallation(installationId, login, null, socnetId)

    override suspend fun accountPageUrl(): LoadResult<String> {
        // With nobody signed in, an empty login is sent as it is.
        val login = store.data.first()[SIGNED_IN_LOGIN].orEmpty()
        return when (val result = readerApi.getAccountPageUrl(AccountPageRequest(login), RequestTag.Companion.DEFAULT)) {
            is LoadResult.LoadResultSuccess -> LoadResult.LoadResultSuccess(result.value.url)
            is LoadResult.LoadResultError -> LoadResult.LoadResultError(result.error)
        }
    }

    override suspend fun changePassword(oldPassword: String, newPassword: String): LoadResult<Unit> =
        readerApi.changePassword(ChangePasswordRequest(oldPassword, newPassword), RequestTag.Companion.DEFAULT).closeBody()

    override suspend fun logout(): LoadResult<Unit> {
        val result = readerApi.logout(RequestTag.Companion.DEFAULT).closeBody()
        // On failure the login stays recorded, so observeAccountState keeps reporting signed in.
        if (result is LoadResult.LoadResultSuccess) store.edit { it.remove(SIGNED_IN_LOGIN) }
        return result
    }

    /**
     * Internal so that DefaultAccountStore can read SIGNED_IN_LOGIN.
     */
    internal companion object {
        private const val TAG = "AccountRepository"
        private val INSTALLATION_ID = longPreferencesKey("installation_id")
        /** The signed-in reader's login; DefaultAccountStore reads it as the account state. */
        val SIGNED_IN_LOGIN = stringPreferencesKey("signed_in_login")
    }
}
