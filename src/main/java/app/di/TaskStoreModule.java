package app.di;

import android.content.Context;

import api.ImageApi;
import app.data.BackupManager;
import app.data.SettingsStore;
import app.data.TaskStore;
import de.silkcode.lookup.data.source.local.AppDatabase;

public abstract class TaskStoreModule implements N7.e_2 {
  /**
   * Requires a BackupManager, whose provider needs MediaStore and UserPreferences, so those must
   * be providable first.
   */
  public static TaskStore provideTaskStore(FeatureFactory factory, ImageApi imageApi,
      AppDatabase appDatabase, Context appContext, SettingsStore settingsStore,
      BackupManager backupManager, Ma.L_2 processScope) {
    return N7.d_2.c(factory.createTaskStore(imageApi, appDatabase, appContext, settingsStore, backupManager, processScope));
  }
}
