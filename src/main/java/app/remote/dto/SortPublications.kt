/*
 * Serializable choice of publication ordering, either none or by date.
 */
package app.remote.dto

import kotlinx.serialization.Serializable

@Serializable
enum class SortPublications {
    NONE,
    BY_DATE,
}
