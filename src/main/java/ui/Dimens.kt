package ui

import android.content.res.Resources

/** Sizes in density-independent pixels, as screen pixels. */
object Dimens {
    fun dpToPx(dp: Float): Float = dp * Resources.getSystem().displayMetrics.density
}
