package app.mainscreen

import Ba.r_2
import R.m_2
import R.p_2
import androidx.compose.ui.Modifier
import app.media.detail.Route409Screen
import q.b_2
import r3.k_2
import r3.x_2

internal class NavRoute409(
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
                235527055,
                changed,
                -1,
                "de.silkcode.lookup.NavigationWidget.<anonymous>.<anonymous>.<anonymous>.<anonymous> (MainScreen.kt:409)"
            )
        }
        // Here null is the third argument and the last argument is 4, setting bit 2, where
        // null-second calls pass 2.
        Route409Screen.Content(modifier, navController, null, composer, 0, 4)
        if (p_2.H()) {
            p_2.P()
        }
    }
}
