package app.di

import app.data.AccountRepository
import app.data.BackupManager
import app.data.DocumentsRepository
import app.data.MediaStore
import app.work.WorkScheduler
import kotlinx.coroutines.CoroutineScope

/** Creates the parts that run in the background for the whole process. */
class RuntimeFeatureFactory {
    fun createWorkScheduler(
        processScope: CoroutineScope,
        documentsRepository: DocumentsRepository,
        mediaStore: MediaStore,
        backupManager: BackupManager,
        accountRepository: AccountRepository,
    ) = WorkScheduler(processScope, documentsRepository, mediaStore, backupManager, accountRepository)
}
