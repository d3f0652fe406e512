/*
 * Reads connectivity from the system ConnectivityManager and exposes it as a StateFlow seeded at
 * construction. Only checkConnection refreshes that flow; isConnected alone leaves it unchanged.
 */
package app.repository

import android.content.Context
import android.net.ConnectivityManager
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import app.data.ConnectionState
import app.util.Dispatcher
import de.silkcode.lookup.data.source.local.AppDatabase
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.withContext

/** Whether the device is online, as the system's connectivity service tells; a check updates the observed value. */
class DefaultConnectionState(
    private val context: Context,
    private val database: AppDatabase,
    private val configStore: DataStore<Preferences>,
    private val extraStore: DataStore<Preferences>,
    private val stateStore: DataStore<Preferences>,
    private val dispatcher: Dispatcher,
) : ConnectionState {
    /**
     * Seeded at construction, so observers get a value before any check is made.
     */
    private val connected = MutableStateFlow(isConnected())

    /**
     * The check runs on dispatcher.thread, and the flow is updated before the result is returned.
     */
    override suspend fun checkConnection(): Boolean = withContext(dispatcher.thread) {
        isConnected().also { connected.value = it }
    }

    /**
     * Uses the deprecated activeNetworkInfo. A missing service or no active network counts as
     * offline.
     */
    @Suppress("DEPRECATION")
    override fun isConnected(): Boolean =
        (context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager)?.activeNetworkInfo?.isConnected == true

    /**
     * A StateFlow skips equal values, so observers hear only when a check finds a change.
     */
    override fun observeConnection(): Flow<Boolean> = connected
}
