package app.repository

import app.data.DocumentsRepository
import app.library.filter.DocumentItem

/** Removes the versions of a library entry from the library on this device, with their stored data. */
suspend fun DocumentsRepository.deleteDocumentItem(item: DocumentItem) = deleteDocuments(item.versions.map { it.id })
