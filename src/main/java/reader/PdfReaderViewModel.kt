package reader

import android.content.ContentResolver
import android.content.Context
import android.net.Uri
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.geometry.Offset
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.data.AnalyticsEvent
import app.data.DocumentStore
import app.data.DocumentsRepository
import app.data.PageDataRepository
import app.data.SearchRepository
import app.data.SessionController
import app.data.TimeSpan
import app.data.UserPreferences
import app.model2.Box
import app.model2.DocumentVariant
import app.model2.DocumentVersionData
import app.model2.LinkInfo
import app.model2.LoadingStatus
import app.model2.PdfWord
import app.model2.SearchResult
import app.pdf.annotation.AnnotationPresenter
import app.pdf.annotation.LinkTapHandler
import app.pdf.annotation.PDFPagePositionState
import app.pdf.annotation.PagePosition
import app.pdf.annotation.SearchHighlighter
import app.pdf.annotation.TextSelectionController
import io.legere.pdfiumandroid.PdfiumCore
import kotlin.math.abs
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The PDF reader of version `version_id` of publication `document_id`: the page shown (the route's
 * `currentPage`, or the last page read when it is -1), its words, links and annotations, and the
 * search hits on it after a search (`searchResultsNavigation`).
 */
class PdfReaderViewModel(
    private val documentsRepository: DocumentsRepository,
    private val pageDataRepository: PageDataRepository,
    private val documentStore: DocumentStore,
    private val searchRepository: SearchRepository,
    private val sessionController: SessionController,
    private val userPreferences: UserPreferences,
    private val context: Context,
    state: SavedStateHandle,
) : ViewModel() {
    val documentId = state.get<Number>("document_id")!!.toLong()
    val versionId = state.get<Number>("version_id")!!.toLong()
    private val startPage = state.get<Int>("currentPage") ?: -1
    private val searchResultsNavigation = state.get<Boolean>("searchResultsNavigation") ?: false

    private val textSelection = TextSelectionController(this)
    val linkTapHandler = LinkTapHandler(this)
    val searchHighlighter = SearchHighlighter(this)
    private val presenters = mutableMapOf<Int, AnnotationPresenter>()
    private var versionData: DocumentVersionData? = null

    private var readerState by mutableStateOf<ReaderState>(ReaderState.Loading)
    private var settings by mutableStateOf(ReaderSettings(ReaderDocument(documentId, "", 1), ReaderMode(false)))
    private var page by mutableIntStateOf(0)
    var totalPages by mutableIntStateOf(0)
        private set
    /** The page's PDF, as the view shows it. */
    var content by mutableStateOf<ByteArray?>(null)
        private set
    var pageState by mutableStateOf(PDFPagePositionState())
        private set
    /** The links of the page. */
    var links by mutableStateOf(emptyList<LinkInfo>())
        private set
    var search by mutableStateOf(SearchHits(false, emptyList()))
        private set
    /** The pages left by following a link, the last on top. */
    val history = java.util.ArrayDeque<TimeSpan>()
    /** Counts the changes the page's layers show. */
    var redraws by mutableIntStateOf(0)
        private set
    private val actions = Channel<ReaderAction>(Channel.UNLIMITED)
    /** What links ask for beyond a page turn, for the screen to open. */
    val openRequests: Flow<ReaderAction> = actions.receiveAsFlow()

    val session: ReadingSession get() = ReadingSession(sessionController.getSession()?.start ?: 0L)

    class ReadingSession(val startTime: Long)

    class SearchHits(val isActive: Boolean, val results: List<SearchResult>)

    class FileInfo(private val uri: Uri) {
        fun uri(): Uri = uri
    }

    /** Whether annotations are switched off. */
    class AnnotationSource(private val flow: Flow<Boolean>) {
        fun flow(): Flow<Boolean> = flow
    }

    /** Whether the store holds the page's new annotation. */
    class SaveSource(private val results: Flow<SaveResult>) {
        fun results(): Flow<SaveResult> = results
    }

    data class SaveResult(val isSaved: Boolean)

    init {
        sessionController.startSession()
        viewModelScope.launch { load() }
    }

    private suspend fun load() {
        val version = documentsRepository.observeDocument(documentId).first()?.documents?.firstOrNull { it.id == versionId }
        val variant = version?.variants?.filterIsInstance<DocumentVariant.PdfVariant>()?.firstOrNull()
        if (variant == null || variant.loadingStatus != LoadingStatus.LinkKindSimple) {
            readerState = ReaderState.NotDownloaded
            return
        }
        versionData = pageDataRepository.loadPageRange(documentId, versionId)
        val annotationsOff = !userPreferences.loadPreferences().annotationsEnabled
        settings = ReaderSettings(ReaderDocument(documentId, version.title, versionData?.firstPage ?: 1), ReaderMode(annotationsOff))
        totalPages = variant.numberOfPages.toInt()
        if (searchResultsNavigation) {
            search = SearchHits(true, searchRepository.observeSearchResults().first()?.results.orEmpty())
        }
        goTo((if (startPage >= 0) startPage else variant.lastPage).coerceIn(0, (totalPages - 1).coerceAtLeast(0)))
    }

    /** Shows page [index], kept as the version's last page read. */
    private fun goTo(index: Int) {
        if (index !in 0 until totalPages) return
        page = index
        links = versionData?.linkInfoList.orEmpty().filter { it.pageIndex == index }
        textSelection.clearSelection()
        sessionController.startSession()
        readerState = ReaderState.Loading
        viewModelScope.launch {
            documentsRepository.updatePage(versionId, index)
            val data = pageDataRepository.loadPageData(versionId, documentId, index.toLong(), true)
            val words = if (data.content.isEmpty()) null else withContext(Dispatchers.Default) { words(data.content) }
            if (page != index) return@launch
            content = data.content
            readerState = words?.let { ReaderState.ReaderStateLoaded(PageText(it)) } ?: ReaderState.NotDownloaded
        }
    }

    /** Turns [by] pages forward (or back, when negative). */
    fun turnPage(by: Int) = goTo(page + by)

    /** The words of a one-page PDF, each with the box around its characters in points from the page's top left. */
    private fun words(content: ByteArray): List<PdfWord> = PdfiumCore(context).newDocument(content).use { document ->
        document.openPage(0).use { pdfPage ->
            val height = pdfPage.getPageHeight(72)
            pdfPage.openTextPage().use { text ->
                Regex("\\S+").findAll(text.textPageGetText(0, text.textPageCountChars())).map { word ->
                    val chars = word.range.map { text.textPageGetCharBox(it) }
                    val top = chars.maxOf { it.top }
                    PdfWord(word.value, listOf(Box(chars.first().left, height - top, chars.last().right - chars.first().left, top - chars.minOf { it.bottom })))
                }.toList()
            }
        }
    }

    fun documentStore(): DocumentStore = documentStore

    fun settings(): ReaderSettings = settings

    fun currentPage(): Int = page

    /** The presenter of the annotations of the current page. */
    fun presenter(): AnnotationPresenter = presenters.getOrPut(page) { AnnotationPresenter(this) }

    fun readerState(): ReaderState = readerState

    fun refresh() {
        redraws++
    }

    fun textSelection(): TextSelectionController = textSelection

    fun annotationSource() = AnnotationSource(userPreferences.observePreferences().map { !it.annotationsEnabled })

    fun saveSource() = SaveSource(documentStore.observePageAnnotations(versionId, page).map { SaveResult(it.isNotEmpty()) })

    /** Counts a created annotation. */
    fun onSaved() {
        viewModelScope.launch { userPreferences.trackPreferenceEvent(AnalyticsEvent.ANNOTATION_CREATED) }
    }

    /** The app's link to the page. */
    fun fileInfo() = FileInfo(Uri.parse("reader://document/$documentId/$versionId/pdf?page=${page + 1}"))

    fun contentResolver(): ContentResolver = context.contentResolver

    /** Media outside the reader opens: the reading session pauses until the next page is shown. */
    fun prepareMedia(uri: String) = sessionController.pauseSession()

    fun dispatch(action: ReaderAction) {
        if (action is ReaderAction.GoToPage) goTo(action.page) else actions.trySend(action)
    }

    /** A tap on the page: a link, else an annotation, else a word. */
    fun onTap(x: Float, y: Float): Boolean = linkTapHandler.onTap(x, y) || presenter().click(x, y) || textSelection.selectWordAt(x, y)

    /** The view shows the page at [zoom] pixels per point, [width] by [height] pixels. */
    fun onRendered(zoom: Float, width: Float, height: Float) {
        pageState = PDFPagePositionState(PagePosition(zoom, 0f, 0f, width, height, width / zoom, height / zoom))
    }

    /** A carriage dragged to (x, y): the selection's nearer end moves to the word there. */
    fun dragCarriage(x: Float, y: Float) {
        val words = (readerState as? ReaderState.ReaderStateLoaded)?.pageText()?.words() ?: return
        val selected = textSelection.state.selectedWords.takeIf { it.isNotEmpty() } ?: return
        val hit = words.indexOfFirst { word -> word.boxes.any { pageState.position.toRect(it).contains(x, y) } }.takeIf { it >= 0 } ?: return
        val first = words.indexOf(selected.first())
        val last = words.indexOf(selected.last())
        val startMoves = abs(hit - first) <= abs(hit - last)
        if (startMoves) textSelection.setLeftCarriageOffset(Offset(x, y)) else textSelection.setRightCarriageOffset(Offset(x, y))
        val (from, to) = if (startMoves) hit to last else first to hit
        val chosen = words.subList(minOf(from, to), maxOf(from, to) + 1)
        textSelection.selectWords(chosen, true)
        presenter().onWordsSelected(chosen)
    }

    override fun onCleared() {
        sessionController.endSession()
    }
}
