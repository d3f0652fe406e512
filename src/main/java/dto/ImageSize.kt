package dto

/** The cover sizes the server renders; the name goes into the `size` query parameter. */
enum class ImageSize { IPAD_BIG }
