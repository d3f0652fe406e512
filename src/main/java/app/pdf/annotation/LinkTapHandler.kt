package app.pdf.annotation

import android.graphics.Paint
import app.data.TimeSpan
import app.model2.LinkInfo
import app.model2.MediaReference
import com.github.barteksc.pdfviewer.OnDrawListener
import com.github.barteksc.pdfviewer.PDFView
import drawing.LinkHighlight
import app.util.MediaInfo
import paging.PageLookup
import reader.PdfReaderViewModel
import reader.ReaderAction
import ui.Dimens

/**
 * Handles link tap interactions and drawing.
 *
 * **Responsibilities:**
 * - Hit detection for page links (tap-based)
 * - Drawing link highlights on PDFViewer canvas
 * - Resolving link types (internal page jump, external URI)
 * - Dispatching reader actions for tapped links
 */
class LinkTapHandler(private val viewModel: PdfReaderViewModel) {

    /**
     * Creates link highlight drawer.
     *
     * Draws a highlight for each link of the view model.
     *
     * @param view PDF view the highlights are drawn on
     * @param paint Paint for drawing link highlights
     * @return OnDrawListener that draws link highlights
     */
    fun createLinkDrawer(view: PDFView, paint: Paint): OnDrawListener {
        // The drawer reads links and the page index each time it draws, so it always shows the
        // current state rather than the state at creation.
        return OnDrawListener { canvas ->
            viewModel.links.forEach { link ->
                val highlight = LinkHighlight(
                    renderer = view,
                    pageIndex = viewModel.currentPage(),
                    link = link,
                    paint = paint
                )
                highlight.draw(canvas)
            }
        }
    }

    /**
     * Hit test for links.
     *
     * Returns the link whose bounds contain the tap point, otherwise the
     * nearest link within the tap tolerance.
     *
     * @param x X coordinate of the tap
     * @param y Y coordinate of the tap
     * @return Matching link, or null if no hit
     */
    private fun findLinkAt(x: Float, y: Float): LinkInfo? {
        val mapper = viewModel.pageState.position
        // Tap tolerance around the link bounds
        val tolerancePx = Dimens.dpToPx(8f)
        var bestDist = Float.MAX_VALUE
        var bestLink: LinkInfo? = null

        viewModel.links.forEach { link ->
            val rectF = mapper.toRect(link.annotationBounds)
            // A containing link returns at once, so when bounds overlap the first in list order
            // wins.
            if (rectF.contains(x, y)) return link

            // Per-axis gap outside the bounds, negative when inside on that axis. With left 100,
            // right 200 and x 205, dx is max(-105, 5) = 5.
            val dx = maxOf(rectF.left - x, x - rectF.right)
            val dy = maxOf(rectF.top - y, y - rectF.bottom)
            // The larger axis gap is the distance. A tap 5 px right of a link and level with it
            // gives 5.
            val dist = maxOf(dx, dy)
            // Strict less-than means a tie keeps the earlier link.
            if (dist <= tolerancePx && dist < bestDist) {
                bestDist = dist
                bestLink = link
            }
        }

        return bestLink
    }

    /**
     * Handles tap gesture on a potential link.
     *
     * If tap hits a link:
     * - Internal link (no URI): Resolve destination page and dispatch a page change
     * - External link (URI present): Parse URI and dispatch appropriate action
     *
     * @param x Screen X coordinate
     * @param y Screen Y coordinate
     * @return true if tap was on a link (consumed), false otherwise
     */
    fun onTap(x: Float, y: Float): Boolean {
        val link = findLinkAt(x, y) ?: return false

        val uriString = link.uri
        if (uriString == null) {
            // Internal link — resolve destination page and navigate
            val destPage = PageLookup.find(viewModel.settings().document(), link.page, viewModel.totalPages)
            // A link to the page already shown dispatches nothing but still consumes the tap.
            if (destPage != viewModel.currentPage()) {
                // History is pushed only for a non-negative destination, before the page turns, so
                // it holds the page left. Page navigation is dispatched whether or not the
                // destination is negative.
                if (destPage >= 0) {
                    viewModel.history.push(
                        TimeSpan(viewModel.session.startTime, viewModel.settings().document().id(), viewModel.currentPage())
                    )
                }
                viewModel.dispatch(ReaderAction.GoToPage(destPage))
            }
        } else {
            // External URI — parse and dispatch
            val mediaInfo = MediaInfo.parse(uriString)

            // Used as an expression, so every type parse can return needs a branch here.
            val action = when (mediaInfo) {
                is MediaReference.MediaContent -> {
                    // A missing media id falls back to 0.
                    ReaderAction.OpenMedia(mediaInfo.mediaId ?: 0L)
                }

                is MediaReference.VisualMedia.Image -> {
                    // Image, video and unknown links prepare the media before the action is
                    // dispatched. Media content and library links do not.
                    viewModel.prepareMedia(mediaInfo.rawUri)
                    ReaderAction.OpenImage(mediaInfo.rawUri)
                }

                is MediaReference.VisualMedia.Video -> {
                    viewModel.prepareMedia(mediaInfo.rawUri)
                    ReaderAction.OpenVideo(mediaInfo.rawUri)
                }

                is MediaReference.MediaLibrary -> {
                    ReaderAction.OpenLibrary(mediaInfo.fileName)
                }

                is MediaReference.Unknown -> {
                    viewModel.prepareMedia(mediaInfo.rawUri)
                    ReaderAction.OpenUnknown(mediaInfo.rawUri)
                }
            }
            viewModel.dispatch(action)
        }

        return true
    }
}
