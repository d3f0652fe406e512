/*
 * Drives MainActivity under Robolectric through the account flows: password and code sign-in,
 * network sign-in and sign-up, e-mail registration, freeing a device at the device limit, changing
 * the password, signing out, and legal documents. Helpers find nodes by their visible text, wait
 * up to five seconds for them, and type into fields located by their label. A network sign-in is
 * answered by filling the latest AlertDialog's fields and pressing OK. Whether the tabs are open
 * is read from the enabled state of the selectable Account tab. launch keeps each scenario in
 * scenario.
 */
package app.account

import android.app.AlertDialog
import android.content.Intent
import android.webkit.WebView
import android.widget.EditText
import android.widget.LinearLayout
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isEnabled
import androidx.compose.ui.test.isSelectable
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ActivityScenario
import app.data.LegalDocuments.LegalDocType
import app.login.LoginEvent
import app.login.LoginViewModel
import app.mainscreen.NavSection
import de.silkcode.lookup.MainActivity
import de.silkcode.lookup.R
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAlertDialog
import testing.ActivityTest
import testing.awaitMain
import testing.find

/** Signing in, signing up and the account, through MainActivity against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class AccountScreensTest : ActivityTest() {


    /**
     * Strings come from the app's resources, so expected texts match what the screens render.
     */
    private fun string(id: Int, vararg args: Any) = app.getString(id, *args)

    private fun launch(): ActivityScenario<MainActivity> = ActivityScenario.launch<MainActivity>(Intent(app, MainActivity::class.java)).also { scenario = it }

    /**
     * Passes once at least one node matches; waitUntil throws if none appears within 5000 ms.
     */
    private fun waitFor(matcher: SemanticsMatcher) =
        compose.waitUntil(5000) { compose.onAllNodes(matcher).fetchSemanticsNodes().isNotEmpty() }

    private fun waitFor(text: String) = waitFor(hasText(text))

    /** The one node [matcher] finds, once a screen that is leaving no longer shows a second. */
    private fun one(matcher: SemanticsMatcher): SemanticsNodeInteraction {
        // Waiting for exactly one match avoids hitting a node of a screen still leaving, which
        // would make onNode fail on multiple matches.
        compose.waitUntil(5000) { compose.onAllNodes(matcher).fetchSemanticsNodes().size == 1 }
        return compose.onNode(matcher)
    }

    /**
     * Requiring a click action skips non-clickable text with the same words.
     */
    private fun click(text: String) = one(hasText(text) and hasClickAction()).performClick()

    /**
     * A field is found by its label text. Clearing it first makes a later call replace the text
     * instead of appending, as when registerByEmail retypes the confirmation.
     */
    private fun type(label: Int, text: String) = one(hasText(string(label)) and hasSetTextAction()).run {
        performTextClearance()
        performTextInput(text)
    }

    /**
     * Unlike waitFor, this checks once and does not wait.
     */
    private fun shows(text: String) = compose.onAllNodes(hasText(text)).fetchSemanticsNodes().isNotEmpty()

    /**
     * Polls until the Account tab is enabled (open true) or not enabled (open false). A missing
     * node or a failed assertion throws inside runCatching and just keeps the wait going.
     */
    private fun tabsOpen(open: Boolean) = compose.waitUntil(5000) {
        runCatching { compose.onNode(hasText("Account") and isSelectable()).run { if (open) assertIsEnabled() else assertIsNotEnabled() } }.isSuccess
    }

    private fun signIn(email: String, password: String) {
        type(R.string.account_email, email)
        type(R.string.account_password, password)
        click(string(R.string.title_login))
    }

    /** Answers the sign-in stand-in's dialog with [texts], one per field, and OK. */
    private fun answerNetwork(vararg texts: String) {
        // The dialog appears asynchronously after the network button is clicked, so the test waits
        // for it before touching it on the UI thread.
        compose.waitUntil(5000) { ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true }
        compose.runOnUiThread {
            val dialog = ShadowAlertDialog.getLatestAlertDialog()
            // The dialog's view is a LinearLayout whose children are EditTexts in order, so
            // texts[i] fills child i; fields beyond the texts given stay untouched.
            val fields = shadowOf(dialog).view as LinearLayout
            texts.forEachIndexed { index, text -> (fields.getChildAt(index) as EditText).setText(text) }
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        }
    }

    /** Signs up through EDULOG as [login], which has an account: its [password] links the network. */
    private fun linkEdulog(login: String, password: String) {
        click(string(R.string.account_sign_up_with, "EDULOG"))
        answerNetwork(login, "school")
        waitFor(string(R.string.account_link_conflict, login, "EDULOG"))
        // Index 1 is used because the form's own password field is the first node with this label
        // and the conflict's field is the second.
        compose.onAllNodes(hasText(string(R.string.account_password)) and hasSetTextAction())[1].performTextInput(password)
        click(string(R.string.title_login))
    }

    @Test
    fun signInFromTheLibraryOpensTheTabs() {
        launch()
        click(string(R.string.title_login))
        // A wrong password first shows the server's message in a dialog; after OK, the same form
        // accepts the right password.
        signIn("reader@example.org", "wrong")
        waitFor("Wrong password")
        click(string(R.string.dialog_ok))
        signIn("reader@example.org", "secret1")
        tabsOpen(true)
    }

    @Test
    fun codeRequestAndDeviceLimit() {
        launch()
        click(string(R.string.title_login))
        type(R.string.account_email, "reader@example.org")
        click(string(R.string.account_send_code))
        waitFor(string(R.string.account_code_sent))
        click(string(R.string.dialog_ok))
        type(R.string.account_email, "nobody@example.org")
        click(string(R.string.account_send_code))
        waitFor("No account for nobody@example.org")
        click(string(R.string.dialog_ok))
        // full@example.org may use one device, and 601 is it.
        signIn("full@example.org", "secret2")
        // Signing in at the limit lists the installations instead of opening the tabs. After
        // device 601 is freed the list goes away and the sign-in is repeated.
        waitFor(string(R.string.account_device, 601L))
        click(string(R.string.account_free))
        compose.waitUntil(5000) { !shows(string(R.string.account_device, 601L)) }
        click(string(R.string.title_login))
        tabsOpen(true)
    }

    @Test
    fun networkSignInAndRetiredNetwork() {
        launch()
        click(string(R.string.title_login))
        click(string(R.string.account_sign_in_with, "TWITTER"))
        waitFor(string(R.string.account_network_retired))
        // The retired network's message replaces the form, so no e-mail field is shown. This is
        // Kotlin's assert, which checks only when JVM assertions are enabled.
        assert(!shows(string(R.string.account_email)))
        click(string(R.string.title_login))
        waitFor(string(R.string.account_email))
        click(string(R.string.account_sign_in_with, "EDULOG"))
        answerNetwork("reader@example.org", "secret1")
        tabsOpen(true)
    }

    @Test
    fun networkSignInAtTheDeviceLimitKeepsThePassword() {
        val navController = navigation()
        // The login route is opened directly on the UI thread instead of through the library
        // screen.
        compose.runOnUiThread { navController.navigate("account/login") }
        click(string(R.string.account_sign_in_with, "EDULOG"))
        answerNetwork("full@example.org", "secret2")
        waitFor(string(R.string.account_device, 601L))
        // Asking the current back-stack entry with the app's factory returns the LoginViewModel
        // instance the login screen already holds.
        val model = ViewModelProvider(navController.currentBackStackEntry!!, app.viewModelFactory)[LoginViewModel::class.java]
        // The event keeps the network's password together with the login, so the sign-in can be
        // repeated once a device is freed.
        assertEquals(LoginEvent.InstallationLimit("full@example.org", "secret2", 3L), model.state.event)
    }

    @Test
    fun registerByEmail() {
        launch()
        click(string(R.string.title_sign_up))
        click(string(R.string.account_terms_of_use))
        waitFor("Terms of use: the documents you buy or borrow are for your own reading.")
        // The terms screen opened from its button; back returns to the form with its fields as
        // they were.
        compose.onNode(hasContentDescription(string(R.string.button_label_back))).performClick()
        type(R.string.account_email, "new@example.org")
        type(R.string.account_password, "pw1")
        type(R.string.account_confirm_password, "pw2")
        // With all fields filled but the terms not accepted, Register stays disabled.
        compose.onNode(hasText(string(R.string.account_register)) and hasClickAction()).assertIsNotEnabled()
        compose.onNode(isToggleable()).performClick()
        // Ticking the only toggleable node, the terms checkbox, enables Register even though the
        // passwords differ; the mismatch shows only on submit.
        waitFor(hasText(string(R.string.account_register)) and isEnabled())
        assert(runBlocking { app.graph.legalDocuments.acceptLegalDocument(LegalDocType.TermsOfUse) })
        click(string(R.string.account_register))
        waitFor(string(R.string.account_password_mismatch))
        click(string(R.string.dialog_ok))
        // Only the confirmation is retyped, because type clears the field first.
        type(R.string.account_confirm_password, "pw1")
        click(string(R.string.account_register))
        waitFor(string(R.string.account_registered))
        click(string(R.string.dialog_ok))
        // Registering left the sign-up screen, so it is opened again. An address that already has
        // an account gives account_exists.
        click(string(R.string.title_sign_up))
        type(R.string.account_email, "reader@example.org")
        type(R.string.account_password, "pw1")
        type(R.string.account_confirm_password, "pw1")
        click(string(R.string.account_register))
        waitFor(string(R.string.account_exists))
    }

    @Test
    fun networkSignUpOfNewAndKnownEmail() {
        launch()
        click(string(R.string.title_sign_up))
        // reader@example.org has an account: its password links the network.
        linkEdulog("reader@example.org", "secret1")
        tabsOpen(true)
        // A new identity of a network that vouches with a token signs up and in.
        runBlocking { app.graph.accountRepository.logout() }
        tabsOpen(false)
        click(string(R.string.title_sign_up))
        click(string(R.string.account_sign_up_with, "GOOGLE"))
        // Only the dialog's first field is filled for this network.
        answerNetwork("net@example.org")
        tabsOpen(true)
    }

    @Test
    fun networkSignUpAtTheDeviceLimitFreesADevice() {
        launch()
        click(string(R.string.title_sign_up))
        // full@example.org, linked to EDULOG, may use one device, and 601 is it.
        linkEdulog("full@example.org", "secret2")
        // The first link hits the device limit; once device 601 is freed, the same link succeeds.
        waitFor(string(R.string.account_device, 601L))
        click(string(R.string.account_free))
        compose.waitUntil(5000) { !shows(string(R.string.account_device, 601L)) }
        linkEdulog("full@example.org", "secret2")
        tabsOpen(true)
    }

    @Test
    fun accountPagePasswordAndSignOut() {
        // The account is loaded before launch, so the tabs are open from the start.
        runBlocking { app.graph.accountRepository.loadAccount("reader@example.org", "secret1", null) }
        lateinit var activity: MainActivity
        launch().onActivity { activity = it }
        tabsOpen(true)
        compose.onNode(hasText("Account") and isSelectable()).performClick()
        click(string(R.string.title_account))
        click(string(R.string.account_page))
        // The block advances the compose clock and reads the WebView's last loaded URL. The
        // account page must open server.url followed by account/ and the login.
        assertEquals("${server.url}account/reader@example.org", awaitMain { compose.mainClock.advanceTimeBy(20); activity.find<WebView>()?.let { shadowOf(it).lastLoadedUrl } })
        compose.onNode(hasContentDescription(string(R.string.button_label_back))).performClick()
        click(string(R.string.title_change_password))
        type(R.string.account_current_password, "secret1")
        type(R.string.account_new_password, "secret9")
        click(string(R.string.account_save))
        waitFor(string(R.string.account_password_changed))
        click(string(R.string.dialog_ok))
        click(string(R.string.account_sign_out))
        tabsOpen(false)
        click(string(R.string.title_login))
        // After the change, the old password is rejected and the new one signs in.
        signIn("reader@example.org", "secret1")
        waitFor("Wrong password")
        click(string(R.string.dialog_ok))
        signIn("reader@example.org", "secret9")
        tabsOpen(true)
    }

    @Test
    fun legalDocumentShowsItsTextOrError() {
        val navController = navigation()
        compose.runOnUiThread { navController.navigate(NavSection.legalTitleUrl(NavSection.Legal.Privacy, "menu", "Privacy")) }
        waitFor("Privacy: your account keeps your login, your devices and your library.")
        // This route, written by hand, names a legal document the app does not know, so
        // account_legal_unknown is shown instead of a text.
        compose.runOnUiThread { navController.navigate("account/legal/cookies?title=Cookies") }
        waitFor(string(R.string.account_legal_unknown))
    }
}
