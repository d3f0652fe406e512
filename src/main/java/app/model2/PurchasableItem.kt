/*
 * Shop product with optional price text and a purchased flag.
 */
package app.model2

data class PurchasableItem(
    val product: ShopProduct,
    val price: String?,
    val isPurchased: Boolean
)
