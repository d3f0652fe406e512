package rules

import android.content.Context
import android.content.Intent
import android.net.Uri
import app.model2.Annotation
import app.model2.AnnotationDraft
import de.silkcode.lookup.R

object AnnotationRules {
    /** Whether [draft] shares a character with the range from ([startPage], [startChar]) to ([endPage], [endChar]). */
    fun overlapsRange(draft: AnnotationDraft, startPage: Int, endPage: Int, startChar: Int, endChar: Int): Boolean =
        compare(draft.startPage, draft.startChar, endPage, endChar) <= 0 && compare(startPage, startChar, draft.endPage, draft.endChar) <= 0

    fun overlapsDraft(first: AnnotationDraft, second: AnnotationDraft): Boolean =
        overlapsRange(first, second.startPage, second.endPage, second.startChar, second.endChar)

    private fun compare(page: Int, char: Int, otherPage: Int, otherChar: Int) = compareValuesBy(page to char, otherPage to otherChar, { it.first }, { it.second })

    /** Shares an annotation of the 0-based pages [startPage]..[endPage], with the folders it is in. */
    fun shareAnnotations(context: Context, uri: Uri, name: String, startPage: Int, endPage: Int, text: String, folders: List<String>) =
        share(context, uri, name, startPage + 1, endPage + 1, text, folders)

    /** Shares [text] of the pages numbered [startPage]..[endPage]. */
    fun shareSelection(context: Context, uri: Uri, name: String, startPage: Int, endPage: Int, text: String) =
        share(context, uri, name, startPage, endPage, text, emptyList())

    private fun share(context: Context, uri: Uri, name: String, startPage: Int, endPage: Int, text: String, folders: List<String>) {
        val lines = listOf(context.getString(R.string.pdf_share_pages, name, startPage, endPage), text, folders.joinToString(", "), uri.toString())
        val send = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, lines.filter { it.isNotEmpty() }.joinToString("\n"))
        context.startActivity(Intent.createChooser(send, null).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }

    fun sortedByPage(annotations: List<Annotation>): List<Annotation> = annotations.sortedBy { it.draft.startPage }

    /** Reading order: by page, then by the first marked word. */
    fun defaultComparator(): Comparator<Annotation> = compareBy({ it.draft.startPage }, { it.draft.startChar })
}
