/*
 * Serializable shop product whose type field is read and written by ShopProductTypeSerializer;
 * toProduct maps it field by field into the ShopProduct model.
 */
package app.remote.dto

import app.model2.ShopProduct
import app.model2.ShopProductType
import app.remote.serializer.ShopProductTypeSerializer
import kotlinx.serialization.Serializable

/**
 * Only duration is nullable, and no field has a default, so every field must be present when
 * decoding.
 */
@Serializable
data class ShopProductDTO(
    val id : Long,
    val appleProductId : String,
    @Serializable(with = ShopProductTypeSerializer::class)
    val type : ShopProductType,
    val title: String,
    val description : String,
    val duration : Int?
){
    /**
     * Copies every field across unchanged.
     */
    fun toProduct() : ShopProduct {
        return ShopProduct(
            id = id,
            appleProductId = appleProductId,
            type = type,
            title = title,
            description = description,
            duration = duration
        )
    }
}
