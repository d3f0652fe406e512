package app.di;

import app.data.AccountRepository;
import app.data.BackupManager;
import app.data.DocumentsRepository;
import app.data.MediaStore;
import app.work.WorkScheduler;

public abstract class RuntimeFeatureModule implements N7.e_2 {
  /**
   * Returns the WorkScheduler that LinkProcessorModule takes, built from a process scope and four
   * data-layer dependencies.
   */
  public static WorkScheduler provideRuntimeFeature(RuntimeFeatureFactory factory,
      Ma.L_2 processScope, DocumentsRepository documentsRepository,
      MediaStore mediaStore, BackupManager backupManager, AccountRepository accountRepository) {
    return N7.d_2.c(factory.createWorkScheduler(processScope, documentsRepository, mediaStore, backupManager, accountRepository));
  }
}
