/*
 * Checks that the dependency graph wires real view models to a stub server. One test uses the
 * graph the application builds for itself; the others use a separate AppGraph pointed at the
 * server's URL. Each view model comes from a ViewModelProvider over a new ViewModelStore, so no
 * two calls share one. awaitMain runs the work the view models start on the main looper until the
 * state under test has a value.
 */
package de.silkcode.lookup

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.test.core.app.ApplicationProvider
import app.login.LoginEvent
import app.login.LoginViewModel
import app.mainscreen.UserPreferencesViewModel
import app.model.ThemeMode
import entity.PreferenceValue
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.server.StubServer
import testing.awaitMain

@RunWith(RobolectricTestRunner::class)
class AppGraphTest {
    /**
     * The server starts when the test instance is created and stops after the test, so every test
     * has its own server.
     */
    private val server = StubServer().start()
    private val application = ApplicationProvider.getApplicationContext<LookUpApplication>()
    private val graph = AppGraph(application, server.url)

    @After
    fun stop() = server.stop()

    /**
     * Because each call uses a fresh store, every call creates a new view model of type T through
     * the graph's factory.
     */
    private inline fun <reified T : ViewModel> viewModel(): T = ViewModelProvider(ViewModelStore(), graph.viewModelFactory)[T::class.java]

    @Test
    fun applicationBuildsTheWholeGraph() {
        // The application's own graph, built at start, hands out every view model.
        val factory = application.viewModelFactory
        // Each class is only created, never used, so this test checks wiring and nothing else.
        listOf(app.mainscreen.MainViewModel::class.java, UserPreferencesViewModel::class.java, LoginViewModel::class.java,
            ui.signup.SignUpViewModel::class.java, library.filter.LibraryFiltersViewModel::class.java)
            .forEach { ViewModelProvider(ViewModelStore(), factory)[it] }
    }

    @Test
    fun readerSignsInThroughTheLoginScreenModel() {
        val login = viewModel<LoginViewModel>()
        login.updateEmail("reader@example.org")
        login.updatePassword("wrong")
        login.login()
        // Waits until the login leaves an event in the state; with the wrong password, that event
        // is an error.
        awaitMain { login.state.event }
        assertTrue(login.state.event is LoginEvent.Error)
        // The error event is cleared before the retry, so the next wait sees the new event and not
        // the old one.
        login.resetState()
        login.updatePassword("secret1")
        login.login()
        awaitMain { login.state.event }
        assertEquals(LoginEvent.LoginSuccess, login.state.event)
        // The reader's download key is kept from the sign-in.
        assertEquals("k7Qp2vX9sLm4Tz8a", runBlocking { graph.settingsStore.loadSettings() })
    }

    @Test
    fun themeWrittenIsObserved() {
        val preferences = viewModel<UserPreferencesViewModel>()
        // The theme is written through the graph's preference store, not through the view model,
        // so the view model's state can only change by following the store.
        runBlocking { graph.userPreferences.updatePreference(PreferenceValue.Theme(ThemeMode.DARK)) }
        // awaitMain returns once the state is DARK; if it never becomes DARK, awaitMain fails
        // after its retries.
        awaitMain { preferences.uiState.value.takeIf { it == ThemeMode.DARK } }
    }
}
