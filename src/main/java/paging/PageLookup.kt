package paging

import reader.ReaderDocument

object PageLookup {
    /** The index of the page numbered [page] in [document]; -1 when it has no such page. */
    fun find(document: ReaderDocument, page: Int, totalPages: Int): Int =
        (page - document.firstPage).takeIf { it in 0 until totalPages } ?: -1
}
