/*
 * Draws the sign-in form from LoginViewModel's state and turns the state's event into navigation
 * or a dialog. Field edits and button taps go to the view model, which answers by changing its
 * state; that change recomposes this screen. Success and deprecated-network events each run once
 * in a LaunchedEffect keyed on the event, which resets the state and navigates. E-mail-checked and
 * error events show a dialog whose dismissal resets the state. While the device limit is shown,
 * tapping an installation retries the sign-in with the credentials that the limit event carries.
 */
package app.login

import androidx.annotation.StringRes
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController
import app.account.Form
import app.account.FormButton
import app.account.FormField
import app.account.InstallationList
import app.account.Progress
import app.account.text
import app.deeplink.AppTopBar
import app.deeplink.ScreenScaffold
import app.mainscreen.NavSection
import de.silkcode.lookup.LookUpApplication
import de.silkcode.lookup.R
import dialog.ErrorDialog

/** Signing in: by e-mail and password, with a mailed code, or through a social network. */
@Composable
fun LoginScreen(modifier: Modifier = Modifier, navController: NavHostController, @StringRes title: Int = R.string.title_login) {
    // Built by the application's factory; viewModel returns the same instance for as long as the
    // current ViewModelStoreOwner keeps it.
    val viewModel: LoginViewModel = viewModel(factory = LookUpApplication.instance.viewModelFactory)
    val state = viewModel.state
    val networks by viewModel.networks.collectAsStateWithLifecycle()
    val context = LocalContext.current
    ScreenScaffold(modifier, topBar = { AppTopBar(stringResource(title)) { navController.popBackStack() } }) {
        Form {
            FormField(state.email, viewModel::updateEmail, R.string.account_email)
            FormField(state.password, viewModel::updatePassword, R.string.account_password, password = true)
            // Disabled while a sign-in is loading, so a repeated tap cannot start a second one.
            FormButton(R.string.title_login, enabled = viewModel.isInputValid() && !state.loading) { viewModel.login() }
            // Unlike Login, this button is never disabled; it sends the e-mail field as it stands.
            FormButton(R.string.account_send_code) { viewModel.requestLoginCode(state.email) }
            // One button per network in the view model's flow, labelled with the network's name.
            networks.forEach { network ->
                FormButton(stringResource(R.string.account_sign_in_with, network.name.name)) {
                    // Social sign-in is given the Android context and the reader auth manager from
                    // the application graph when the button is tapped.
                    viewModel.login(network = network, context = context, readerAuth = LookUpApplication.instance.graph.readerAuthManager)
                }
            }
            FormButton(R.string.title_sign_up) { navController.navigate("account/signup") }
            // One progress bar covers all four loading flags.
            Progress(state.loading || state.checkingEmail || state.fetchingInstallation || state.loadingInstallations)
            // The device limit stays shown until another event replaces it, a sign-in at last.
            (state.event as? LoginEvent.InstallationLimit)?.let { limit ->
                InstallationList(state.installations) { viewModel.fetchInstallation(it, limit.login, limit.password, limit.socnetId) }
            }
        }
    }
    // LaunchedEffect keyed on the event runs the navigation once per event rather than on every
    // recomposition.
    when (val event = state.event) {
        LoginEvent.LoginSuccess -> LaunchedEffect(event) {
            // The state is reset before navigating, so the same event does not fire again when
            // this screen is composed anew.
            viewModel.resetState()
            // With inclusive false, the library route stays on the stack and every screen above it
            // is removed.
            navController.popBackStack(NavSection.Library.route, false)
        }
        is LoginEvent.NetworkDeprecated -> LaunchedEffect(event) {
            viewModel.resetState()
            navController.navigate(NavSection.socialNetworkUrl())
        }
        // EmailChecked reuses the error dialog to say that the code was sent.
        LoginEvent.EmailChecked -> ErrorDialog(stringResource(R.string.account_code_sent), viewModel::resetState)
        is LoginEvent.Error -> ErrorDialog(event.error.text(), viewModel::resetState)
        else -> {}
    }
}
