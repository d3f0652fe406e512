// What several tests build the same way: the app's API client, stand-ins for the parts a test does
// not reach, the wait for work on the main looper, and the set-up of the tests through MainActivity.
package testing

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.activity.compose.setContent
import androidx.compose.ui.Modifier
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.core.view.children
import androidx.navigation.NavHostController
import androidx.navigation.compose.rememberNavController
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import app.di.AppComponent
import app.log.Logger
import app.mainscreen.NavigationWidget
import app.mainscreen.RouteState
import app.time.Clock
import de.silkcode.lookup.LookUpApplication
import de.silkcode.lookup.MainActivity
import java.lang.reflect.Method
import java.lang.reflect.Proxy
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import org.junit.After
import org.junit.Rule
import org.robolectric.Shadows.shadowOf
import stubs.server.StubServer

/** The client of the app's APIs, as the app builds it from [component]. */
fun apiClient(component: AppComponent = AppComponent()): OkHttpClient =
    component.providesUseCase(component.providesDataSource(Clock()), component.providesDispatcher(), Logger())

/** A stand-in for interface [T]: [answer] gives what each call returns. */
inline fun <reified T> proxy(crossinline answer: (Method) -> Any?): T =
    Proxy.newProxyInstance(T::class.java.classLoader, arrayOf(T::class.java)) { _, method, _ -> answer(method) } as T

/** A part the code under test does not call: a call fails the test. */
inline fun <reified T> unused(): T = proxy { error("${it.name} called") }

/** [view] and every view below it. */
fun views(view: View): Sequence<View> = sequenceOf(view) + ((view as? ViewGroup)?.children ?: emptySequence()).flatMap { views(it) }

/** The one view of type T the activity shows, once the screen it was on has gone. */
inline fun <reified T : View> Activity.find(): T? = views(window.decorView).filterIsInstance<T>().singleOrNull()

/** Runs the main looper, where view models work, until [check] gives a value. */
fun <T : Any> awaitMain(check: suspend () -> T?): T {
    repeat(500) {
        shadowOf(Looper.getMainLooper()).idle()
        runBlocking { check() }?.let { return it }
        Thread.sleep(10)
    }
    error("nothing came")
}

/** A test through MainActivity, against the stand-in server on port 8080, where the app's base_url points. */
abstract class ActivityTest {
    protected val server = StubServer().start(8080)

    @get:Rule
    val compose = createEmptyComposeRule()

    protected var scenario: ActivityScenario<MainActivity>? = null

    protected val app get() = ApplicationProvider.getApplicationContext<LookUpApplication>()

    /** MainActivity showing the app's navigation graph on its own: the graph's controller. */
    protected fun navigation(): NavHostController {
        lateinit var navController: NavHostController
        scenario = ActivityScenario.launch(MainActivity::class.java).onActivity {
            it.setContent {
                navController = rememberNavController()
                NavigationWidget(Modifier, RouteState(), navController)
            }
        }
        compose.waitForIdle()
        return navController
    }

    // The activity goes with its test, so that no screen of it keeps the next test's compose from idling.
    @After
    fun stop() {
        scenario?.close()
        server.stop()
    }
}
