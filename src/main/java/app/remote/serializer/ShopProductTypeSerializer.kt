/*
 * Converts ShopProductType to and from a JSON string. On write it lowercases the enum name, and on
 * read it uppercases the string before looking it up.
 */
package app.remote.serializer

import app.model2.ShopProductType
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

/** The server names product types in lower case ("purchase", "subscription"). */
object ShopProductTypeSerializer : KSerializer<ShopProductType> {
    override val descriptor = PrimitiveSerialDescriptor("app.model2.ShopProductType", PrimitiveKind.STRING)

    override fun serialize(encoder: Encoder, value: ShopProductType) = encoder.encodeString(value.name.lowercase())

    /**
     * Because the case is normalised, "Purchase" decodes too. A name that matches no constant
     * makes valueOf throw IllegalArgumentException, which fails the decode.
     */
    override fun deserialize(decoder: Decoder): ShopProductType = ShopProductType.valueOf(decoder.decodeString().uppercase())
}
