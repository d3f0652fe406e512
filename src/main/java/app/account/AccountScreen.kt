/*
 * The screen reads the view model's Compose state. The buttons that start a request are disabled
 * while one runs. Each event is handled once. A page URL opens the web login route with the
 * address encoded as its argument. Sign-out pops back to the library. An error shows a dialog
 * whose dismissal clears it.
 */
package app.account

import android.net.Uri
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController
import app.deeplink.AppTopBar
import app.deeplink.ScreenScaffold
import app.mainscreen.NavSection
import de.silkcode.lookup.LookUpApplication
import de.silkcode.lookup.R
import dialog.ErrorDialog

/** The signed-in reader's account: its page on the web, a new password, signing out. */
@Composable
fun AccountScreen(modifier: Modifier, navController: NavHostController) {
    val viewModel: AccountViewModel = viewModel(factory = LookUpApplication.instance.viewModelFactory)
    val state = viewModel.state
    ScreenScaffold(modifier, topBar = { AppTopBar(stringResource(R.string.title_account)) { navController.popBackStack() } }) {
        Form {
            FormButton(R.string.account_page, enabled = !state.loading, onClick = viewModel::accountPageUrl)
            // Only navigates, so it stays enabled while a request runs.
            FormButton(R.string.title_change_password) { navController.navigate("account/account/changePassword") }
            FormButton(R.string.account_sign_out, enabled = !state.loading, onClick = viewModel::logout)
            Progress(state.loading)
        }
    }
    when (val event = state.event) {
        is AccountEvent.PageUrl -> LaunchedEffect(event) {
            // The event is cleared first, so the effect does not act on it again when this screen
            // is shown again.
            viewModel.resetState()
            // Uri.encode escapes characters such as slashes, so the whole address fits into one
            // route argument.
            navController.navigate(NavSection.webLoginUrl(Uri.encode(event.url)))
        }
        AccountEvent.SignedOut -> LaunchedEffect(event) {
            viewModel.resetState()
            // With inclusive false, the library entry itself stays on the back stack and becomes
            // the current screen.
            navController.popBackStack(NavSection.Library.route, false)
        }
        is AccountEvent.Error -> ErrorDialog(event.error.text(), viewModel::resetState)
        else -> {}
    }
}
