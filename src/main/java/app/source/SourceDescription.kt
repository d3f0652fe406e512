package app.source

import android.content.Context
import app.model2.Format
import de.silkcode.lookup.R

/** Where an annotation stands: the publication, its version, the format it is read in, its title and language. */
data class SourceDescription(val documentId: Long, val versionId: Long, val format: Format, val title: String, val language: String) {
    /** The row's label: the title and the language. */
    fun toString(context: Context): String = context.getString(R.string.annotations_source, title, language)
}
