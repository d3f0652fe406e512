package app.components

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import app.util.spacing

/** The bottom bar's rounded top edge. */
fun Modifier.bottomBarDecoration(): Modifier = clip(RoundedCornerShape(topStart = spacing(4), topEnd = spacing(4)))
