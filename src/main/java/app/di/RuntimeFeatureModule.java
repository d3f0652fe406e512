/*
 * provideRuntimeFeature yields a WorkScheduler. RuntimeFeatureFactory, not FeatureFactory, makes
 * it from a CoroutineScope, the documents repository, the media store, the BackupManager and the
 * account repository. A null result throws NullPointerException.
 */
package app.di;

import app.data.AccountRepository;
import app.data.BackupManager;
import app.data.DocumentsRepository;
import app.data.MediaStore;
import app.work.WorkScheduler;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import kotlinx.coroutines.CoroutineScope;

public abstract class RuntimeFeatureModule implements Factory {
  public static WorkScheduler provideRuntimeFeature(RuntimeFeatureFactory factory,
      CoroutineScope processScope, DocumentsRepository documentsRepository,
      MediaStore mediaStore, BackupManager backupManager, AccountRepository accountRepository) {
    return Preconditions.checkNotNullFromProvides(factory.createWorkScheduler(processScope, documentsRepository, mediaStore, backupManager, accountRepository));
  }
}
