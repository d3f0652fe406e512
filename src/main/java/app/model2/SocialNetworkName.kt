/*
 * Maps known social network labels to constants, with UNKNOWN as the label-less fallback.
 */
package app.model2

enum class SocialNetworkName(
    val label: String?
) {
    GOOGLE("google_plus"),
    TWITTER("twitter"),
    APPLE("apple_sign_in"),
    OFFICE365("azure_active_directory_2"),
    FACEBOOK("facebook"),
    EDULOG("edulog"),
    SUISSETEC("suissetec"),
    UNKNOWN(null);

    companion object {

        fun fromLabel(label: String): SocialNetworkName {
            // Exact, case-sensitive match; any unmatched label, e.g. "Twitter", gives UNKNOWN,
            // never null.
            return entries.firstOrNull { it.label == label } ?: UNKNOWN
        }
    }
}
