package app.components

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.navigation.NavHostController
import app.deeplink.DeepLinksConsumer
import app.mainscreen.MainViewModel
import app.util.spacing

/** The bottom bar's rounded top edge. */
fun Modifier.bottomBarDecoration(): Modifier = clip(RoundedCornerShape(topStart = spacing(4), topEnd = spacing(4)))

/** The main screen's one-time effects: the links the app was opened with. */
@Composable
fun MainScreenEffects(viewModel: MainViewModel, navController: NavHostController) {
    DeepLinksConsumer(viewModel, navController)
}
