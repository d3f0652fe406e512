package de.silkcode.lookup

import android.content.Intent
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.runtime.getValue
import app.mainscreen.MainScreen
import app.mainscreen.MainViewModel
import app.mainscreen.UserPreferencesViewModel
import app.ui.theme.AppTheme
import androidx.lifecycle.compose.collectAsStateWithLifecycle

/** The app's start: the main screen in the reader's theme; the links the app is opened with go to the main view model. */
class MainActivity : ComponentActivity() {
    private val mainViewModel: MainViewModel by viewModels { (application as LookUpApplication).viewModelFactory }
    private val preferencesViewModel: UserPreferencesViewModel by viewModels { (application as LookUpApplication).viewModelFactory }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Once per launch, not again when the activity is recreated.
        if (savedInstanceState == null) {
            mainViewModel.reportAppLaunched()
            intent?.data?.let(mainViewModel::handleDeepLink)
        }
        setContent {
            val themeMode by preferencesViewModel.uiState.collectAsStateWithLifecycle()
            AppTheme(themeMode) { MainScreen(mainViewModel) }
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        intent.data?.let(mainViewModel::handleDeepLink)
    }
}
