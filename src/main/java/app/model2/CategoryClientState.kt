/*
 * Serializable record that links a category name to its document ids.
 */
package app.model2

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The SerialName values fix the class name and the keys "name" and "docs", so renaming the Kotlin
 * properties keeps the stored format.
 */
@Serializable
@SerialName("de.silkcode.lookup.domain.model.CategoryClientState")
data class CategoryClientState(
    @SerialName("name")
    val categoryName: String,
    @SerialName("docs")
    val documentIds: List<Long>
)
