package start

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.isRoot
import androidx.compose.ui.test.printToString
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import de.silkcode.lookup.MainActivity
import java.io.File
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import stubs.server.StubServer

/**
 * The README's start command: launches MainActivity under Robolectric with the stand-in backend
 * listening where the app's base_url points, prints what the screen shows and writes a screenshot
 * to target/start-screen.png. `-Dstart.link=URI` opens that link. Not part of the test run.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class StartApp {
    @get:Rule
    val compose = createEmptyComposeRule()

    @Test
    fun start() {
        val server = StubServer().start(8080)
        try {
            val context = ApplicationProvider.getApplicationContext<android.app.Application>()
            val intent = Intent(context, MainActivity::class.java)
            System.getProperty("start.link")?.takeIf { it.isNotBlank() }?.let { intent.action = Intent.ACTION_VIEW; intent.data = Uri.parse(it) }
            ActivityScenario.launch<MainActivity>(intent).use { scenario ->
                compose.waitForIdle()
                // The screen, and a dialog over it when one is open.
                val roots = compose.onAllNodes(isRoot(), useUnmergedTree = true)
                roots.fetchSemanticsNodes().indices.forEach { println(roots[it].printToString(maxDepth = Int.MAX_VALUE)) }
                val file = File("target/start-screen.png")
                scenario.onActivity { activity ->
                    val view = activity.window.decorView
                    val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
                    view.draw(Canvas(bitmap))
                    file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
                }
                println("Screenshot: ${file.absolutePath}")
            }
        } finally {
            server.stop()
        }
    }
}
