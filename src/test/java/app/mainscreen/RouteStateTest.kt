/*
 * Writes a RouteState into a Parcel and reads it back through CREATOR, asserting the copy equals
 * the original.
 */
package app.mainscreen

import android.os.Parcel
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RouteStateTest {

    @Test
    fun routeStateSurvivesParcelRoundTrip() {
        val state = RouteState(currentRoute = "library/filters", lastRoute = "library")
        val parcel = Parcel.obtain()
        state.writeToParcel(parcel, 0)
        // Rewinds the parcel; reading would otherwise start after the written data.
        parcel.setDataPosition(0)
        assertEquals(state, RouteState.CREATOR.createFromParcel(parcel))
        parcel.recycle()
    }
}
