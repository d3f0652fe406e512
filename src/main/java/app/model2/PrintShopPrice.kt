/*
 * Numeric price, with currency and tax text that may each be absent.
 */
package app.model2

data class PrintShopPrice(val price: Float, val currency: String?, val taxes: String?)
