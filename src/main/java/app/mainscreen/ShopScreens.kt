/*
 * Two list screens get their view models from the application's factory and turn view model fields
 * into rows of ListScreen. The print shop screen shows the price, an Order row and any error. The
 * purchase screen lists each item with a Buy action and then shows the outcome of the last
 * purchase.
 */
package app.mainscreen

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalUriHandler
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController
import app.account.text
import app.shop.PrintShopViewModel
import app.shop.PurchaseViewModel
import de.silkcode.lookup.LookUpApplication
import de.silkcode.lookup.R

/** A version's printing price with its currency and taxes; Order opens the print shop's page. */
@Composable
fun PrintShopScreen(modifier: Modifier, navController: NavHostController) {
    val viewModel: PrintShopViewModel = viewModel(factory = LookUpApplication.instance.viewModelFactory)
    val uriHandler = LocalUriHandler.current
    ListScreen(R.string.title_print_shop, modifier, navController) {
        // The price uses two decimals in the default locale, and null parts are left out. For
        // example, 12.5 with "EUR" and no taxes gives "12.50 EUR".
        viewModel.price?.let { TextRow(listOfNotNull("%.2f".format(it.price), it.currency, it.taxes).joinToString(" ")) }
        // The Order row exists only while a landing page is known, and it opens that page through
        // the platform's uri handler.
        viewModel.landingPage?.let { page -> TextRow(stringResource(R.string.shop_order)) { uriHandler.openUri(page) } }
        viewModel.error?.let { TextRow(it.text()) }
    }
}

/** The products that unlock a version, each with its store price and whether it is bought; Buy asks the store. */
@Composable
fun PurchaseScreen(modifier: Modifier, navController: NavHostController) {
    val viewModel: PurchaseViewModel = viewModel(factory = LookUpApplication.instance.viewModelFactory)
    ListScreen(R.string.title_purchase, modifier, navController) {
        // Null items show no product rows.
        viewModel.items.orEmpty().forEach { item ->
            TextRow(item.product.title)
            TextRow(item.product.description)
            item.price?.let { TextRow(it) }
            // A bought item shows a label. Any other item gets a Buy row that calls viewModel.buy
            // with that item.
            if (item.isPurchased) TextRow(stringResource(R.string.shop_purchased)) else TextRow(stringResource(R.string.shop_buy)) { viewModel.buy(item) }
        }
        when (val status = viewModel.status) {
            is SubscriptionStatus.Fail -> TextRow(status.error.text())
            SubscriptionStatus.Cancelled -> TextRow(stringResource(R.string.shop_not_completed))
            SubscriptionStatus.Success -> TextRow(stringResource(R.string.shop_purchased))
            // A pending purchase and a missing status add no row.
            SubscriptionStatus.Pending, null -> Unit
        }
    }
}
