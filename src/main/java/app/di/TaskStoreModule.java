/*
 * Builds the TaskStore through FeatureFactory from the ImageApi client, the database, the
 * application context, the settings store, the BackupManager and a CoroutineScope. Arguments keep
 * their declared order, and a null result raises NullPointerException.
 */
package app.di;

import android.content.Context;

import api.ImageApi;
import app.data.BackupManager;
import app.data.SettingsStore;
import app.data.TaskStore;
import de.silkcode.lookup.data.source.local.AppDatabase;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import kotlinx.coroutines.CoroutineScope;

public abstract class TaskStoreModule implements Factory {
  public static TaskStore provideTaskStore(FeatureFactory factory, ImageApi imageApi,
      AppDatabase appDatabase, Context appContext, SettingsStore settingsStore,
      BackupManager backupManager, CoroutineScope processScope) {
    return Preconditions.checkNotNullFromProvides(factory.createTaskStore(imageApi, appDatabase, appContext, settingsStore, backupManager, processScope));
  }
}
