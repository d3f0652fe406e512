/*
 * Builds the app's two alert dialogs on Material AlertDialog. Both close themselves through the
 * caller's onDismissRequest, which hides the dialog.
 */
package dialog

import androidx.compose.material.AlertDialog
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import de.silkcode.lookup.R

/** A message about something that failed, closed by the reader. */
@Composable
fun ErrorDialog(text: String, onDismissRequest: () -> Unit) {
    // The single OK button calls the same onDismissRequest as tapping outside, so the caller
    // cannot tell the two apart.
    AlertDialog(
        onDismissRequest = onDismissRequest,
        text = { Text(text) },
        confirmButton = { TextButton(onClick = onDismissRequest) { Text(stringResource(R.string.dialog_ok)) } },
    )
}

/** A question: [onConfirm] on yes; [onDismiss] on the optional no; either closes it. */
@Composable
fun ConfirmationDialog(
    text: String,
    confirmText: String = stringResource(R.string.dialog_ok),
    onConfirm: () -> Unit = {},
    dismissText: String? = null,
    onDismiss: () -> Unit = {},
    onDismissRequest: () -> Unit,
) {
    // Each button runs its own callback before onDismissRequest, so the caller's action happens
    // before the dialog hides. With dismissText null, dismissButton is null and only the confirm
    // button appears.
    AlertDialog(
        onDismissRequest = onDismissRequest,
        text = { Text(text) },
        confirmButton = {
            TextButton(onClick = { onConfirm(); onDismissRequest() }) { Text(confirmText) }
        },
        dismissButton = dismissText?.let {
            { TextButton(onClick = { onDismiss(); onDismissRequest() }) { Text(it) } }
        },
    )
}
