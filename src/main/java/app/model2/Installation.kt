package app.model2

/** A device on which the reader account is signed in. */
data class Installation(val id: Long)
