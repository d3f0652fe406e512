package app.model2

/** How a shop product is sold: once, or for a duration. */
enum class ShopProductType { PURCHASE, SUBSCRIPTION }
