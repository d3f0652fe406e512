package app.versions

import app.library.filter.DocumentItem

/** What the version screen shows: the library entry, and whether its downloaded version has a table of contents. */
data class VersionUiState(val item: DocumentItem, val hasBookmarkPoints: Boolean)
