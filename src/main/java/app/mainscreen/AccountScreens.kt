/*
 * Composes the account screens: the retired-network notice, social sign-in, the account root,
 * password change and a web page. Each one wraps its content in ScreenScaffold, whose top-bar back
 * action pops the back stack. ChangePasswordScreen keeps both passwords in remembered local state
 * and sends them to AccountViewModel. Its event becomes a dialog, and dismissing the success
 * dialog also leaves the screen. SocialNetworkLoginScreen is LoginScreen under another title.
 */
package app.mainscreen

import android.webkit.WebView
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.viewinterop.AndroidView
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController
import app.account.AccountEvent
import app.account.AccountViewModel
import app.account.Form
import app.account.FormButton
import app.account.FormField
import app.account.Progress
import app.account.text
import app.deeplink.AppTopBar
import app.deeplink.ScreenScaffold
import app.login.LoginScreen
import app.util.Validation
import de.silkcode.lookup.LookUpApplication
import de.silkcode.lookup.R
import dialog.ErrorDialog

/** The network the reader chose is retired: sign in by e-mail instead, or close. */
@Composable
fun SocialNetworkDeprecatedScreen(modifier: Modifier, navController: NavHostController) {
    ScreenScaffold(modifier, topBar = { AppTopBar(stringResource(R.string.title_social_network_deprecated)) { navController.popBackStack() } }) {
        Form {
            Text(stringResource(R.string.account_network_retired))
            FormButton(R.string.title_login) { navController.navigate(NavSection.socialLoginUrl()) }
            // On tablets this is a dialog that neither back nor an outside tap closes.
            FormButton(R.string.account_close) { navController.popBackStack() }
        }
    }
}

/**
 * Reuses the whole sign-in flow, including its events and navigation; only the top bar title
 * differs.
 */
@Composable
fun SocialNetworkLoginScreen(modifier: Modifier, navController: NavHostController) =
    LoginScreen(modifier, navController, R.string.title_social_network_login)

/**
 * Called without a Modifier, so ScreenScaffold receives none from this screen.
 */
@Composable
fun AccountRootScreen(navController: NavHostController) {
    ScreenScaffold(topBar = { AppTopBar(stringResource(R.string.title_account_root)) { navController.popBackStack() } }) {
        Form { FormButton(R.string.title_account) { navController.navigate("account/account") } }
    }
}

@Composable
fun ChangePasswordScreen(modifier: Modifier, navController: NavHostController) {
    val viewModel: AccountViewModel = viewModel(factory = LookUpApplication.instance.viewModelFactory)
    val state = viewModel.state
    // Both typed passwords live only in this composition's remembered state, not in the view
    // model, so they are lost when the screen leaves composition.
    val oldPassword = remember { mutableStateOf("") }
    val newPassword = remember { mutableStateOf("") }
    ScreenScaffold(modifier, topBar = { AppTopBar(stringResource(R.string.title_change_password)) { navController.popBackStack() } }) {
        Form {
            FormField(oldPassword.value, { oldPassword.value = it }, R.string.account_current_password, password = true)
            FormField(newPassword.value, { newPassword.value = it }, R.string.account_new_password, password = true)
            // Only the new password is validated; Save also stays disabled while a change is
            // loading.
            FormButton(R.string.account_save, enabled = Validation.isValidPassword(newPassword.value) && !state.loading) {
                viewModel.changePassword(oldPassword.value, newPassword.value)
            }
            Progress(state.loading)
        }
    }
    when (val event = state.event) {
        // The state is reset before popping, so the success event is not shown again.
        AccountEvent.PasswordChanged -> ErrorDialog(stringResource(R.string.account_password_changed)) {
            viewModel.resetState()
            navController.popBackStack()
        }
        is AccountEvent.Error -> ErrorDialog(event.error.text(), viewModel::resetState)
        else -> {}
    }
}

/** A page of the reader's account on the web. Navigation hands the route's url on decoded. */
@Composable
fun WebLoginScreen(modifier: Modifier, navController: NavHostController, encodedUrl: String) {
    ScreenScaffold(modifier, topBar = { AppTopBar(stringResource(R.string.title_web_login)) { navController.popBackStack() } }) {
        // The factory runs once, when the view is created, so a later change of encodedUrl does
        // not reload the page.
        AndroidView(factory = { WebView(it).apply { loadUrl(encodedUrl) } }, modifier = Modifier.fillMaxSize())
    }
}
