package util

import android.content.ContentResolver
import android.net.Uri
import android.provider.OpenableColumns

object FileNames {
    /** The name the file at [uri] is shown under, or its last path segment. */
    fun displayName(uri: Uri, resolver: ContentResolver): String? =
        resolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)?.use { cursor ->
            if (cursor.moveToFirst()) cursor.getString(0) else null
        } ?: uri.lastPathSegment
}
