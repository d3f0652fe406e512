package geometry

object Geometry {
    /**
     * How far a point lies outside a box, given its gaps to the box's four sides (each negative
     * where the point is inside on that side): the larger of the per-axis gaps.
     */
    fun distance(left: Float, right: Float, top: Float, bottom: Float): Float = maxOf(maxOf(left, right), maxOf(top, bottom))
}
