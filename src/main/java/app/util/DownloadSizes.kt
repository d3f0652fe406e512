package app.util

import app.model2.DocumentVersion
import app.model2.LinkCollection
import java.util.Locale

/** How the library shows the download sizes of versions and collections. */
object DownloadSizes {
    /** The size of a version's preferred variant: the full size when owned, else the trial size. */
    fun versionSize(version: DocumentVersion): Long =
        version.variants.takeIf { it.isNotEmpty() }?.let { version.preferredVariant }
            ?.let { if (it.own) it.size else it.trialSize ?: it.size } ?: 0L

    fun versionSizeText(version: DocumentVersion): String = sizeText(versionSize(version))

    /** The sizes of all versions of the collection together. */
    fun productSizeText(link: LinkCollection): String = sizeText(link.documents.sumOf { versionSize(it) })

    fun sizeText(bytes: Long): String = when {
        bytes >= 1_000_000 -> String.format(Locale.ROOT, "%.1f MB", bytes / 1_000_000.0)
        bytes >= 1_000 -> String.format(Locale.ROOT, "%.0f kB", bytes / 1_000.0)
        else -> "$bytes B"
    }
}
