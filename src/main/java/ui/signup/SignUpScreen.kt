/*
 * Shows the sign-up form, whose fields, checkbox and buttons read SignUpState from the view model
 * and write back through its setters and actions. Register is enabled only while the form is
 * valid, the terms are accepted and nothing is loading. Each enabled network adds a button that
 * starts linking through the app's reader auth manager. The state's event decides the rest: an
 * installation limit or a link conflict is drawn inside the form, and the other events show a
 * dialog or navigate, clearing the event through clearError.
 */
package ui.signup

import android.net.Uri
import androidx.compose.foundation.layout.Row
import androidx.compose.material.Checkbox
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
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

/** Registering: by e-mail and password once the terms of use are accepted, or through a social network. */
@Composable
fun SignUpScreen(modifier: Modifier = Modifier, navController: NavHostController) {
    // The view model is built by the application's factory and scoped to the current view-model
    // store owner, so recomposition reuses the same instance.
    val viewModel: SignUpViewModel = viewModel(factory = LookUpApplication.instance.viewModelFactory)
    val state = viewModel.getState()
    // The networks are collected as a flow only while the lifecycle is at least started, so the
    // list of network buttons follows it.
    val networks by viewModel.getEnabledNetworks().collectAsStateWithLifecycle()
    val context = LocalContext.current
    // Resolved once, so the same text labels the button and is passed as the legal screen's title.
    val termsTitle = stringResource(R.string.account_terms_of_use)
    ScreenScaffold(modifier, topBar = { AppTopBar(stringResource(R.string.title_sign_up)) { navController.popBackStack() } }) {
        Form {
            FormField(state.email, viewModel::setEmail, R.string.account_email)
            FormField(state.password, viewModel::setPassword, R.string.account_password, password = true)
            FormField(state.confirmPassword, viewModel::setConfirmPassword, R.string.account_confirm_password, password = true)
            Row(verticalAlignment = Alignment.CenterVertically) {
                // Acceptance is kept once given; there is nothing to take it back.
                Checkbox(state.termsOfUseAccepted, onCheckedChange = if (state.termsOfUseAccepted) null else { _ -> viewModel.acceptTermsOfUse() })
                Text(stringResource(R.string.account_accept_terms))
            }
            // Uri.encode keeps spaces and other characters in the title from breaking the route's
            // structure.
            TextButton(onClick = { navController.navigate(NavSection.legalTitleUrl(NavSection.Legal.TermsOfUse, "account", Uri.encode(termsTitle))) }) {
                Text(termsTitle)
            }
            // Only isLoading disables Register; isSubmitting does not, though it still shows the
            // progress indicator below.
            FormButton(R.string.account_register, enabled = viewModel.isFormValid() && state.termsOfUseAccepted && !state.isLoading) { viewModel.register() }
            networks.forEach { network ->
                FormButton(stringResource(R.string.account_sign_up_with, network.name.name)) {
                    viewModel.linkReaderAccount(network, LookUpApplication.instance.graph.readerAuthManager, context)
                }
            }
            // The indicator shows while either flag is set.
            Progress(state.isLoading || state.isSubmitting)
            // The device limit of a network sign-up, and a login that has an account already, stay
            // shown until another event replaces them.
            (state.event as? Event.InstallationLimit)?.let { limit ->
                InstallationList(state.installations) { viewModel.submitInstallation(it, limit.login, limit.socnetId) }
            }
            (state.event as? Event.LinkConflict)?.let { LinkConflict(it, viewModel) }
        }
    }
    // InstallationLimit and LinkConflict fall to else here because they are shown inside the form
    // above, not as dialogs.
    when (val event = state.event) {
        // Success reuses the error dialog; OK clears the event and pops back to the previous
        // screen.
        Event.Registered -> ErrorDialog(stringResource(R.string.account_registered)) {
            viewModel.clearError()
            navController.popBackStack()
        }
        // There is no dialog for Linked: the effect, keyed on the event, clears it and pops the
        // back stack down to the library, keeping the library entry because inclusive is false.
        Event.Linked -> LaunchedEffect(event) {
            viewModel.clearError()
            navController.popBackStack(NavSection.Library.route, false)
        }
        Event.AccountExists -> ErrorDialog(stringResource(R.string.account_exists), viewModel::clearError)
        Event.PasswordMismatch -> ErrorDialog(stringResource(R.string.account_password_mismatch), viewModel::clearError)
        is Event.Error -> ErrorDialog(event.error.text(), viewModel::clearError)
        else -> {}
    }
}

/** The network's login has an account already: its password links the network to it. */
@Composable
private fun LinkConflict(conflict: Event.LinkConflict, viewModel: SignUpViewModel) {
    // The password is held only in this composable's remembered state, so it resets when the
    // conflict leaves the composition. It goes to loginWithNetwork together with the conflict's
    // network and login.
    val password = remember { mutableStateOf("") }
    Text(stringResource(R.string.account_link_conflict, conflict.login, conflict.network.name.name))
    FormField(password.value, { password.value = it }, R.string.account_password, password = true)
    FormButton(R.string.title_login) { viewModel.loginWithNetwork(conflict.network, conflict.login, password.value) }
}
