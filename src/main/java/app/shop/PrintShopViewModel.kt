/*
 * Loads the print price and then the print shop's order page for one version, once, when the view
 * model is created. Each result is exposed as Compose state for the screen. Both requests run in
 * order in one coroutine, and a failed price request stops before the page is requested.
 */
package app.shop

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import api.PrintShopApi
import app.error.AppError
import app.model2.PrintShopPrice
import kotlinx.coroutines.launch
import network.RequestTag
import result.LoadResult

/** What printing version version_id costs, and the print shop's page that takes the order. */
class PrintShopViewModel(printShopApi: PrintShopApi, handle: SavedStateHandle) : ViewModel() {
    /**
     * Throws IllegalStateException if the saved state has no version_id.
     */
    private val versionId: Long = checkNotNull(handle["version_id"])

    var price: PrintShopPrice? by mutableStateOf(null)
        private set
    var landingPage: String? by mutableStateOf(null)
        private set
    var error: AppError? by mutableStateOf(null)
        private set

    init {
        viewModelScope.launch {
            when (val result = printShopApi.getPrice(versionId, RequestTag.Companion.DEFAULT)) {
                is LoadResult.LoadResultSuccess -> price = result.value.run { PrintShopPrice(price, currency, taxes) }
                is LoadResult.LoadResultError -> {
                    error = result.error
                    // Returning here skips the landing page request, so landingPage stays null
                    // after a price error.
                    return@launch
                }
            }
            when (val result = printShopApi.getLandingPage(versionId, RequestTag.Companion.DEFAULT)) {
                is LoadResult.LoadResultSuccess -> landingPage = result.value.url
                is LoadResult.LoadResultError -> error = result.error
            }
        }
    }
}
