package app.covers

import app.files.FileLayout
import app.model2.DocumentVersion
import app.model2.LinkCollection
import de.silkcode.lookup.LookUpApplication

/** The cover files of the library list, where the cover sync writes them. */
object CoverPaths {
    fun forVersion(version: DocumentVersion) = FileLayout.versionCoverFile(LookUpApplication.appContext(), version.documentId, version.id)

    fun forLink(link: LinkCollection) = FileLayout.documentCoverFile(LookUpApplication.appContext(), link.id)
}
