package app.account

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.navigation.NavHostController
import app.deeplink.TitledScreen
import de.silkcode.lookup.R

@Composable
fun AccountScreen(modifier: Modifier, navController: NavHostController) = TitledScreen(R.string.title_account, modifier, navController)
