package app.util

import app.model2.MediaReference

/** Reads a link of a PDF page: media://content/ID, media://library/NAME, or an image or video address. */
object MediaInfo {
    fun parse(uri: String): MediaReference = when {
        uri.startsWith("media://content/") -> MediaReference.MediaContent(uri, uri.substringAfterLast('/').toLongOrNull())
        uri.startsWith("media://library/") -> MediaReference.MediaLibrary(uri, uri.substringAfterLast('/').ifEmpty { null })
        Regex("\\.(png|jpe?g|gif|webp)$", RegexOption.IGNORE_CASE).containsMatchIn(uri) -> MediaReference.VisualMedia.Image(uri)
        Regex("\\.(mp4|webm|mov)$", RegexOption.IGNORE_CASE).containsMatchIn(uri) -> MediaReference.VisualMedia.Video(uri)
        else -> MediaReference.Unknown(uri)
    }
}
