/*
 * Rectangle stored as an origin plus an extent and serialized through BoxSerializer.
 */
package app.model2

import app.serializers.BoxSerializer
import kotlinx.serialization.Serializable

@Serializable(with = BoxSerializer::class)
data class Box(val minX: Float, val minY: Float, val dX: Float, val dY: Float) {
    /**
     * Max edges are derived at construction, for example minX 2 and dX 3 give maxX 5.
     */
    val maxX: Float = minX + dX
    val maxY: Float = minY + dY
}
