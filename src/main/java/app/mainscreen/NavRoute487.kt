package app.mainscreen

import Ba.r_2
import R.m_2
import R.p_2
import androidx.compose.ui.Modifier
import app.route487.Route487Screen
import q.b_2
import r3.k_2
import r3.x_2

internal class NavRoute487(
    private val modifier: Modifier,
    private val navController: x_2,
) :
    r_2 {
    /**
     * Each cast throws ClassCastException on a wrong argument type; p4 must be a Number, and
     * toInt() truncates any fraction.
     */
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
                -993014572,
                changed,
                -1,
                "de.silkcode.lookup.NavigationWidget.<anonymous>.<anonymous>.<anonymous>.<anonymous> (MainScreen.kt:487)"
            )
        }
        Route487Screen.Content(modifier, null, navController, composer, 0, 2)
        if (p_2.H()) {
            // Same H() check as the Q call above, so P runs only when Q ran, provided H() answers
            // alike both times.
            p_2.P()
        }
    }
}
