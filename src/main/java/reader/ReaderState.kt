package reader

import app.model2.PdfWord

/** The reader's page: loading, shown with its words, or not on the device. */
sealed class ReaderState {
    data object Loading : ReaderState()

    data object NotDownloaded : ReaderState()

    data class ReaderStateLoaded(private val pageText: PageText) : ReaderState() {
        fun pageText(): PageText = pageText
    }
}

/** The words of a page, in reading order. */
class PageText(private val words: List<PdfWord>) {
    fun words(): List<PdfWord> = words
}

/** What a tap on a link asks the reader to do. */
sealed class ReaderAction {
    data class GoToPage(val page: Int) : ReaderAction()
    data class OpenMedia(val mediaId: Long) : ReaderAction()
    data class OpenImage(val uri: String) : ReaderAction()
    data class OpenVideo(val uri: String) : ReaderAction()
    data class OpenLibrary(val fileName: String?) : ReaderAction()
    data class OpenUnknown(val uri: String) : ReaderAction()
}

/** The document read: its id (annotations are kept by it), the version's title, and the number of its first page. */
class ReaderDocument(private val id: Long, private val name: String, val firstPage: Int) {
    fun id(): Long = id
    fun name(): String = name
}

/** The reader's settings: the version read, and whether annotations are switched off. */
class ReaderSettings(private val document: ReaderDocument, val mode: ReaderMode) {
    fun document(): ReaderDocument = document
}

data class ReaderMode(val isReadOnly: Boolean)
