package app.mainscreen

import Ba.q_2
import R.m_2
import R.p_2
import androidx.compose.ui.Modifier
import app.route472.Route472Screen
import r3.x_2

internal class NavModifierRoute472(
    private val navController: x_2,
) : q_2 {
    override fun e(p1: Any?, p2: Any?, p3: Any?) =
        render(
            modifier = p1 as Modifier,
            composer = p2 as m_2?,
            changed = (p3 as Number).toInt(),
        )

    fun render(
        modifier: Modifier,
        composer: m_2?,
        changed: Int
    ) {
        @Suppress("NAME_SHADOWING") var changed = changed
        // Infix and binds tighter than ==, so this tests the masked bits; R is asked only when
        // bits 1 and 2 are both clear.
        if (changed and 0b0110 == 0) {
            changed = changed or if (composer!!.R(modifier)) 0b0100 else 0b0010
        }

        // Skip when the modifier is unchanged and the composer allows skipping
        if (changed and 0b1_0011 != 0b1_0010 || !composer!!.t()) {
            if (p_2.H()) {
                p_2.Q(
                    324977631,
                    changed,
                    -1,
                    "de.silkcode.lookup.NavigationWidget.<anonymous>.<anonymous>.<anonymous>.<anonymous> (MainScreen.kt:472)"
                )
            }
            // changed and 0b1110 forwards bits 1 to 3, dropping bits 0 and 4 used by the skip
            // test.
            Route472Screen.Content(modifier, navController, null, composer, changed and 0b1110, 0b0100)
            if (p_2.H()) {
                p_2.P()
            }
        } else {
            composer!!.C()
        }
    }
}
