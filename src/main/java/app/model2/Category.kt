/*
 * Ordered, named category; isLocalOnly is true exactly when remoteId is null.
 */
package app.model2

data class Category(
    val id: Long,
    val remoteId: Long?,
    val orderliness: Int,
    val name: String
) {
    val isLocalOnly = remoteId == null

    companion object { }
}
