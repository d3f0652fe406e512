package app.util

import app.model2.SocialNetwork

/** The networks in the order the sign-in screens list them. */
fun List<SocialNetwork>.toDisplayList(): List<SocialNetwork> = sortedBy { it.name.ordinal }
