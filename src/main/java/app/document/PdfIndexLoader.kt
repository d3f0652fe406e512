/*
 * Loads the PDF version index between from and to through the repository, without narrowing the
 * result type.
 */
package app.document

import app.model2.Format
import result.LoadResult

internal class PdfIndexLoader(
    private val repository: DocumentFilesRepository,
    private val from: Long,
    private val to: Long,
) {
    suspend operator fun invoke(): LoadResult<*> {
        return repository.loadVersionIndex(from, to, Format.PDF)
    }
}
