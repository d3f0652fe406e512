package app.model2

/** Whether a cover image is on the device. */
enum class CoverLoadingStatus { NONE, IN_PROGRESS, LOADED }
