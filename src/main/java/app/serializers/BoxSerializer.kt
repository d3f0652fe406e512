/*
 * Encodes a Box as a float array of minX, minY, dX, dY through the built-in FloatArraySerializer,
 * whose descriptor it reuses, and decodes it back in that order.
 */
package app.serializers

import app.model2.Box
import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.FloatArraySerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

/** A box as the array [minX, minY, dX, dY]. */
object BoxSerializer : KSerializer<Box> {
    private val delegate = FloatArraySerializer()
    override val descriptor: SerialDescriptor = delegate.descriptor

    override fun serialize(encoder: Encoder, value: Box) =
        encoder.encodeSerializableValue(delegate, floatArrayOf(value.minX, value.minY, value.dX, value.dY))

    override fun deserialize(decoder: Decoder): Box {
        // Destructuring reads indices 0 to 3, so a shorter array throws and any extra values are
        // ignored.
        val (minX, minY, dX, dY) = decoder.decodeSerializableValue(delegate)
        return Box(minX, minY, dX, dY)
    }
}
