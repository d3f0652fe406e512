package app.mainscreen

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.navigation.NavHostController
import app.deeplink.TitledScreen
import de.silkcode.lookup.R

// The news destinations: nothing in the app stands behind them (no API, model or view model), so each
// shows its title and a way back.

@Composable
fun NewsDetailsScreen(modifier: Modifier, navController: NavHostController) = TitledScreen(R.string.title_news_details, modifier, navController)

@Composable
fun NewsScreen(modifier: Modifier, navController: NavHostController) = TitledScreen(R.string.title_news, modifier, navController)
