package app.data

import app.model2.Installation
import result.LoadResult

/** The reader's account on the backend: signing in, registering, and the devices signed in. */
interface AccountRepository {
    /** Asks the backend to mail the reader a sign-in code; fails for an unknown address. */
    suspend fun checkEmail(email: String, countryMarket: String): LoadResult<Unit>

    /** Signs this device in, by password or through the social network [networkId]. */
    suspend fun loadAccount(login: String, password: String?, networkId: Long? = null): LoadResult<Unit>

    /** Frees the device [installationId] of the reader's account and signs this device in instead. */
    suspend fun fetchInstallation(installationId: Long, login: String, password: String?, socnetId: Long?): LoadResult<Unit>

    suspend fun loadInstallations(login: String, password: String? = null, socnetId: Long? = null): LoadResult<List<Installation>>

    suspend fun registerAccount(username: String, password: String? = null, socnetId: Long? = null, countryMarket: String): LoadResult<Unit>

    /** Links the social network [socnetId] to the account and signs in through it. */
    suspend fun linkNetworkAccount(login: String, password: String?, socnetId: Long): LoadResult<Unit>

    suspend fun registerInstallation(installationId: Long, login: String, socnetId: Long): LoadResult<Unit>

    /** The address of the signed-in reader's account page. */
    suspend fun accountPageUrl(): LoadResult<String>

    suspend fun changePassword(oldPassword: String, newPassword: String): LoadResult<Unit>

    /** Signs this device out: the backend's session ends and the signed-in login is forgotten. */
    suspend fun logout(): LoadResult<Unit>
}
