/*
 * Purchasable shop product; the lowercase identifier is derived anew on each read.
 */
package app.model2

data class ShopProduct(
    val id: Long,
    val appleProductId: String,
    val type: ShopProductType,
    val title: String,
    val description: String,
    val duration: Int?,
) {
    val lowercaseAppleProductId: String
        get() {
            // lowercase() is locale-invariant, so results ignore device language.
            return appleProductId.lowercase()
        }
}
