package app.mainscreen

import Ba.q_2
import R.m_2
import R.p_2
import androidx.compose.ui.Modifier
import app.route457.Route457Screen
import r3.x_2

internal class NavModifierRoute457(
    private val modifier: Modifier,
    private val navController: x_2,
) : q_2 {
    override fun e(p1: Any?, p2: Any?, p3: Any?) =
        render(
            it = p1 as Modifier,
            composer = p2 as m_2?,
            changed = (p3 as Number).toInt(),
        )

    fun render(
        it: Modifier,
        composer: m_2?,
        changed: Int
    ) {
        // Skip when the composer allows skipping
        if (changed and 0b0001_0001 != 0b0001_0000 || !composer!!.t()) {
            if (p_2.H()) {
                p_2.Q(
                    282724461,
                    changed,
                    -1,
                    "de.silkcode.lookup.NavigationWidget.<anonymous>.<anonymous>.<anonymous>.<anonymous> (MainScreen.kt:457)"
                )
            }
            // Passes 0 rather than changed, so no bits of changed reach Content.
            Route457Screen.Content(modifier, null, navController, composer, 0, 0b0010)
            if (p_2.H()) {
                p_2.P()
            }
        } else {
            composer!!.C()
        }
    }
}
