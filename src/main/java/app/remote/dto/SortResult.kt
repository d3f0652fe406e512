/*
 * Serializable choice of result ordering, either by relevance or by page.
 */
package app.remote.dto

import kotlinx.serialization.Serializable

@Serializable
enum class SortResult {
    BY_RELEVANCE,
    BY_PAGE
}
