// Stand-in for the app store's billing service (not rebuilt here): it knows no store prices, holds no
// purchases, and every purchase ends unpaid. The app's shop code runs through it; nothing is ever bought.
package billing

class StoreBilling {
    /** The store's price of product [productId]; the stand-in has none. */
    suspend fun price(productId: String): String? = null

    /** Whether the reader has bought product [productId]; never with the stand-in. */
    suspend fun isPurchased(productId: String): Boolean = false

    /** Buys product [productId]; true once paid. The stand-in always answers unpaid. */
    suspend fun purchase(productId: String): Boolean = false
}
