package app.account

import androidx.annotation.StringRes
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.OutlinedButton
import androidx.compose.material.OutlinedTextField
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.NavController
import app.error.AppError
import app.model2.Installation
import app.util.spacing
import de.silkcode.lookup.LookUpApplication
import de.silkcode.lookup.R

/** The body of a form: its fields and buttons, one under the other, scrolling when long. */
@Composable
fun Form(content: @Composable () -> Unit) {
    Column(Modifier.fillMaxWidth().verticalScroll(rememberScrollState()).padding(spacing(4))) { content() }
}

@Composable
fun FormButton(text: String, enabled: Boolean = true, onClick: () -> Unit) {
    OutlinedButton(onClick = onClick, enabled = enabled, modifier = Modifier.fillMaxWidth()) { Text(text) }
}

@Composable
fun FormButton(@StringRes text: Int, enabled: Boolean = true, onClick: () -> Unit) = FormButton(stringResource(text), enabled, onClick)

/** A text field with its label; a password's characters are hidden. */
@Composable
fun FormField(value: String, onValueChange: (String) -> Unit, @StringRes label: Int, password: Boolean = false) {
    OutlinedTextField(
        value = value,
        onValueChange = onValueChange,
        label = { Text(stringResource(label)) },
        singleLine = true,
        visualTransformation = if (password) PasswordVisualTransformation() else VisualTransformation.None,
        modifier = Modifier.fillMaxWidth(),
    )
}

@Composable
fun Progress(shown: Boolean) {
    if (shown) CircularProgressIndicator(Modifier.padding(spacing(2)))
}

/** The devices the reader's account is signed in on, each with a way to free it. */
@Composable
fun InstallationList(installations: List<Installation>, onFree: (Installation) -> Unit) {
    Text(stringResource(R.string.account_device_limit), Modifier.padding(vertical = spacing(2)))
    installations.forEach { installation ->
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(stringResource(R.string.account_device, installation.id), Modifier.weight(1f))
            OutlinedButton(onClick = { onFree(installation) }) { Text(stringResource(R.string.account_free)) }
        }
    }
}

/** What the reader is told of an error: the server's own message, or what kind of failure it was. */
@Composable
fun AppError.text(): String = when (this) {
    is AppError.Api -> message ?: code
    AppError.Io -> stringResource(R.string.error_io)
    AppError.Unzip -> stringResource(R.string.error_unzip)
    AppError.Cancelled -> stringResource(R.string.error_cancelled)
    is AppError.Unknown -> stringResource(R.string.error_unknown)
}

/** The way in while no reader is signed in on this device: sign in, or sign up. */
@Composable
fun SignInOffer(navController: NavController) {
    val signedIn by remember { LookUpApplication.instance.graph.accountStore.observeAccountState() }.collectAsStateWithLifecycle(true)
    if (!signedIn) Form {
        FormButton(R.string.title_login) { navController.navigate("account/login") }
        FormButton(R.string.title_sign_up) { navController.navigate("account/signup") }
    }
}
