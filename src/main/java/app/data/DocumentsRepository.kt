package app.data

import result.LoadResult

/** The reader's library: publications, their documents and files, kept in step with the backend. */
interface DocumentsRepository {
    /** Fetches the reader's library from the backend and stores it. */
    suspend fun sync(): LoadResult<Unit>

    /** Asked whether the library sync may go on when the server wants the reader to confirm. */
    interface Handler {
        suspend fun handle(requiresConfirmation: Boolean?): Boolean
    }
}
