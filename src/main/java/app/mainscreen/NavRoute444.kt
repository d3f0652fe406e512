package app.mainscreen

import Ba.r_2
import R.m_2
import R.p_2
import android.net.Uri
import androidx.compose.ui.Modifier
import app.route395.Route444Screen
import q.b_2
import r3.k_2
import r3.x_2

internal class NavRoute444(
    private val modifier: Modifier,
    private val navController: x_2,
) :
    r_2 {
    override fun i(p1: Any?, p2: Any?, p3: Any?, p4: Any?) =
        render(
            composable = p1 as b_2,
            entry = p2 as k_2,
            composer = p3 as m_2?,
            changed = (p4 as Number).toInt(),
        )

    fun render(
        composable: b_2,
        entry: k_2,
        composer: m_2?,
        changed: Int
    ) {
        if (p_2.H()) {
            p_2.Q(
                -1114883055,
                changed,
                -1,
                "de.silkcode.lookup.NavigationWidget.<anonymous>.<anonymous>.<anonymous>.<anonymous> (MainScreen.kt:444)"
            )
        }
        // If d() returns null, title and uri both take the fallbacks below instead of failing.
        val entryArgs = entry.d()
        val title = entryArgs?.getString("title")
        // d() is read a second time here; the same null fallback applies.
        val uriString = entry.d()?.getString("uri")
        Route444Screen.Content(
            modifier,
            title ?: "",
            if (uriString == null) Uri.EMPTY else Uri.parse(uriString),
            navController,
            composer,
            0
        )
        if (p_2.H()) {
            p_2.P()
        }
    }
}
