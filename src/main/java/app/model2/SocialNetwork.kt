/*
 * Social network entry with type, name, optional hint and a deprecation flag.
 */
package app.model2

data class SocialNetwork(
    val id: Long,
    val type: SocialNetworkType,
    val name: SocialNetworkName,
    val hint: String?,
    val deprecated: Boolean,
)
