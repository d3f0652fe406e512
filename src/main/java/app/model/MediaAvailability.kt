package app.model

/** Whether a version's media are on the device, as the reader route is told. */
enum class MediaAvailability { UNKNOWN }
