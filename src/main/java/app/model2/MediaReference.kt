/*
 * Sealed model of a media item's source, where every variant keeps its raw URI string.
 */
package app.model2

sealed class MediaReference {
    /**
     * mediaId and fileName are nullable, so a reference may carry only its URI.
     */
    data class MediaContent(val rawUri: String, val mediaId: Long?) : MediaReference()
    data class MediaLibrary(val rawUri: String, val fileName: String?) : MediaReference()
    data class Unknown(val rawUri: String) : MediaReference()
    /**
     * Image and Video share VisualMedia, so code can match both at once.
     */
    sealed class VisualMedia : MediaReference() {
        data class Image(val rawUri: String) : VisualMedia()
        data class Video(val rawUri: String) : VisualMedia()
    }
}
