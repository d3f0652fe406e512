package app.auth

import android.content.Context
import app.model2.SocialNetwork
import result.LoadResult

/** Signs the reader in with a social network and hands back what the network vouches for. */
interface ReaderAuthManager {
    suspend fun authenticate(network: SocialNetwork, context: Context): LoadResult<Result>

    sealed class Result {
        /** The reader's own login, usable with the backend as it is. */
        data class Credentials(val login: String, val password: String?) : Result()

        /** What the network issued; the backend exchanges it for the reader's login first. */
        data class Token(val login: String?, val password: String?) : Result()
    }
}
