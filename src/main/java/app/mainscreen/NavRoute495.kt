package app.mainscreen

import Ba.r_2
import R.m_2
import R.p_2
import androidx.compose.ui.Modifier
import app.config.BuildFlags
import app.route495.Route495FlaggedScreen
import app.route495.Route495Screen
import q.b_2
import r3.k_2
import r3.x_2

internal class NavRoute495(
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
                -1490345301,
                changed,
                -1,
                "de.silkcode.lookup.NavigationWidget.<anonymous>.<anonymous>.<anonymous>.<anonymous> (MainScreen.kt:495)"
            )
        }
        if (BuildFlags.isEnabled()) {
            // composer!! throws if composer is null; after it composer is smart-cast, so the I()
            // call needs no !!.
            composer!!.S(-1687530158)
            Route495FlaggedScreen.Content(modifier, navController, null, composer, 0, 4)
            composer.I()
        } else {
            composer!!.S(-1687422061)
            Route495Screen.Content(modifier, navController, null, composer, 0, 4)
            composer.I()
        }

        if (p_2.H()) {
            p_2.P()
        }
    }
}
