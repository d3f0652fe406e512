package app.work

import app.data.AccountRepository
import app.data.BackupManager
import app.data.DocumentsRepository
import app.data.MediaStore
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/** Runs the app's background work in the process scope. */
class WorkScheduler(
    private val scope: CoroutineScope,
    private val documentsRepository: DocumentsRepository,
    private val mediaStore: MediaStore,
    private val backupManager: BackupManager,
    private val accountRepository: AccountRepository,
) {
    /** Brings the reader's library up to date with the backend. */
    fun scheduleLibrarySync(): Job = scope.launch { documentsRepository.sync() }
}
