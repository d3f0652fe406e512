/*
 * Checks under Robolectric that an option picked on the library filters screen is stored and shown
 * again when the screen is composed anew. The screen is set straight into the activity, its
 * section and option are tapped, and the stored library settings are polled until the filter type
 * matches.
 */
package app.mainscreen

import androidx.activity.compose.setContent
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.navigation.compose.rememberNavController
import app.library.IndicatorFilter
import de.silkcode.lookup.LookUpApplication
import de.silkcode.lookup.MainActivity
import kotlinx.coroutines.runBlocking
import library.filter.LibraryFiltersScreen
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LibraryFiltersScreenTest {
    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()

    /**
     * Read on each use through the activity the rule launched, so it follows the running test's
     * application.
     */
    private val graph get() = (compose.activity.application as LookUpApplication).graph

    @Test
    fun filterChosenOnTheFiltersScreenIsKept() {
        compose.activity.setContent { LibraryFiltersScreen(navController = rememberNavController()) }
        compose.onNodeWithText("Show").performClick()
        compose.onNodeWithText("Downloaded").performClick()
        // loadPreferences suspends, so it runs blocking inside the poll; the wait fails the test
        // after 5000 ms.
        compose.waitUntil(5000) {
            runBlocking { graph.userPreferences.loadPreferences() }.librarySettings.filterType == IndicatorFilter.DOWNLOADED
        }
        // The choice stands as the section's current one, also for a new screen model.
        compose.activity.setContent { LibraryFiltersScreen(navController = rememberNavController()) }
        // The new content is only checked for the option's label, which must show without any tap.
        compose.waitUntil(5000) { compose.onAllNodesWithText("Downloaded").fetchSemanticsNodes().isNotEmpty() }
    }
}
