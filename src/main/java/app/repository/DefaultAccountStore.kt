package app.repository

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import api.TokenApi
import app.auth.ReaderAuthManager
import app.data.AccountStore
import app.data.UserPreferences
import app.model2.SocialNetwork
import de.silkcode.lookup.data.source.local.AppDatabase
import dto.TokenRequest
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map
import network.RequestTag
import result.LoadResult

/** The social networks a reader may sign in with, and the exchange of a network's token for the reader's login. */
class DefaultAccountStore(
    private val database: AppDatabase,
    private val tokenApi: TokenApi,
    private val userPreferences: UserPreferences,
    private val store: DataStore<Preferences>,
) : AccountStore {

    /** The backend's list; empty while it cannot be reached. */
    override fun observeAccount(): Flow<List<SocialNetwork>> = flow { emit(loadAccount()) }

    override suspend fun loadAccount(): List<SocialNetwork> =
        when (val result = tokenApi.getSocialNetworks(RequestTag.Companion.DEFAULT)) {
            is LoadResult.LoadResultSuccess -> result.value.map { it.toModel() }
            is LoadResult.LoadResultError -> emptyList()
        }

    override suspend fun updateAccount(platform: String, login: String?, password: String): LoadResult<ReaderAuthManager.Result.Token> =
        when (val result = tokenApi.exchangeToken(TokenRequest(platform, login, password), RequestTag.Companion.DEFAULT)) {
            is LoadResult.LoadResultSuccess -> LoadResult.LoadResultSuccess(ReaderAuthManager.Result.Token(result.value.login, result.value.password))
            is LoadResult.LoadResultError -> LoadResult.LoadResultError(result.error)
        }

    /** Whether a reader is signed in on this device. */
    override fun observeAccountState(): Flow<Boolean> = store.data.map { it[DefaultAccountRepository.SIGNED_IN_LOGIN] != null }
}
