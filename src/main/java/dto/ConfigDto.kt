/*
 * Declares an empty serializable type with no fields, so it encodes as an empty object.
 */
package dto

import kotlinx.serialization.Serializable

@Serializable
class ConfigDto
