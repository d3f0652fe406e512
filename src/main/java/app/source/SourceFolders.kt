/*
 * Reads the store's current folder list once and keeps the folders whose id is in folderIds, in
 * the store's order.
 */
package app.source

import app.model2.Folder
import de.silkcode.lookup.LookUpApplication
import kotlinx.coroutines.flow.first

/** The reader's annotation folders by their ids. */
object SourceFolders {
    suspend fun resolveFolders(folderIds: List<String>): List<Folder> =
        LookUpApplication.instance.graph.documentStore.observeAnnotationFolders().first().filter { it.id in folderIds }
}
