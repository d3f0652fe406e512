// Stand-in for sign-in with a social network (a sign-in service is not rebuilt here): a plain dialog
// asks for the network's login, and its password for a CREDENTIALS network; what is typed is what the
// network vouches for. OK hands it on as the view models expect, Cancel is AppError.Cancelled.
package stubs.auth

import android.app.AlertDialog
import android.content.Context
import android.text.InputType
import android.widget.EditText
import android.widget.LinearLayout
import app.auth.ReaderAuthManager
import app.error.AppError
import app.model2.SocialNetwork
import app.model2.SocialNetworkType
import java.util.UUID
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine
import result.LoadResult

class StandInReaderAuthManager : ReaderAuthManager {
    override suspend fun authenticate(network: SocialNetwork, context: Context): LoadResult<ReaderAuthManager.Result> =
        suspendCancellableCoroutine { continuation ->
            val credentials = network.type == SocialNetworkType.CREDENTIALS
            val login = EditText(context).apply { hint = network.hint ?: network.name.name }
            val password = EditText(context).apply { inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD }
            val fields = LinearLayout(context).apply {
                orientation = LinearLayout.VERTICAL
                addView(login)
                if (credentials) addView(password)
            }
            var answer: LoadResult<ReaderAuthManager.Result> = LoadResult.LoadResultError(AppError.Cancelled)
            val dialog = AlertDialog.Builder(context)
                .setTitle(network.name.name)
                .setView(fields)
                .setPositiveButton(android.R.string.ok) { _, _ ->
                    val typed = login.text.toString().trim()
                    answer = LoadResult.LoadResultSuccess(
                        if (credentials) ReaderAuthManager.Result.Credentials(typed, password.text.toString())
                        else ReaderAuthManager.Result.Token(typed, UUID.randomUUID().toString())
                    )
                }
                .setNegativeButton(android.R.string.cancel, null)
                .setOnDismissListener { if (continuation.isActive) continuation.resume(answer) }
                .show()
            continuation.invokeOnCancellation { dialog.dismiss() }
        }
}
