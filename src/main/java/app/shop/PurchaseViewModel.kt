package app.shop

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import api.GooglePlayApi
import app.mainscreen.SubscriptionStatus
import app.model2.PurchasableItem
import billing.StoreBilling
import kotlinx.coroutines.launch
import network.RequestTag
import result.LoadResult

/** The products that unlock version version_id, with the store's price and whether each is bought; buying one. */
class PurchaseViewModel(googlePlayApi: GooglePlayApi, private val billing: StoreBilling, handle: SavedStateHandle) : ViewModel() {
    private val versionId: Long = checkNotNull(handle["version_id"])

    var items: List<PurchasableItem>? by mutableStateOf(null)
        private set
    /** How the last purchase, or the loading of the products, ended; null before either. */
    var status: SubscriptionStatus? by mutableStateOf(null)
        private set

    init {
        viewModelScope.launch {
            when (val result = googlePlayApi.getVersionProducts(versionId, RequestTag.Companion.DEFAULT)) {
                is LoadResult.LoadResultSuccess -> items = result.value.products.map { it.toProduct() }.map { product ->
                    PurchasableItem(product, billing.price(product.lowercaseAppleProductId), billing.isPurchased(product.lowercaseAppleProductId))
                }
                is LoadResult.LoadResultError -> status = SubscriptionStatus.Fail(result.error)
            }
        }
    }

    /** Buys [item] from the store; unpaid ends as cancelled. */
    fun buy(item: PurchasableItem) {
        status = SubscriptionStatus.Pending
        viewModelScope.launch {
            status = if (billing.purchase(item.product.lowercaseAppleProductId)) SubscriptionStatus.Success else SubscriptionStatus.Cancelled
        }
    }
}
