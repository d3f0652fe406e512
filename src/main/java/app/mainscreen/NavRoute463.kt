package app.mainscreen

import Ba.r_2
import R.m_2
import R.p_2
import androidx.compose.ui.Modifier
import app.route463.Route463Screen
import q.b_2
import r3.k_2
import r3.x_2

internal class NavRoute463(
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
                357395538,
                changed,
                -1,
                "de.silkcode.lookup.NavigationWidget.<anonymous>.<anonymous>.<anonymous>.<anonymous> (MainScreen.kt:463)"
            )
        }
        // 0b0100 sets bit 2, lining up with the null third argument, unlike calls passing null
        // second with 0b0010.
        Route463Screen.Content(modifier, navController, null, composer, 0, 0b0100)
        if (p_2.H()) {
            p_2.P()
        }
    }
}
