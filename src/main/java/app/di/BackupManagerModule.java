/*
 * Assembles a BackupManager by forwarding to FeatureFactory the application context, the profile
 * and version clients, a preferences DataStore, the database, user preferences, the media store
 * and the settings store.
 */
package app.di;

import android.content.Context;

import api.ProfileApi;
import api.VersionApi;
import app.data.BackupManager;
import app.data.MediaStore;
import app.data.SettingsStore;
import app.data.UserPreferences;
import de.silkcode.lookup.data.source.local.AppDatabase;
import androidx.datastore.core.DataStore;
import androidx.datastore.preferences.core.Preferences;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public abstract class BackupManagerModule implements Factory {
  public static BackupManager provideBackupManager(FeatureFactory factory, Context appContext,
      ProfileApi profileApi, VersionApi versionApi, DataStore<Preferences> mainStore, AppDatabase appDatabase,
      UserPreferences userPreferences, MediaStore mediaStore, SettingsStore settingsStore) {
    // Arguments keep their declared order, and a null from createBackupManager is turned into a
    // NullPointerException by checkNotNullFromProvides instead of being returned.
    return Preconditions.checkNotNullFromProvides(factory.createBackupManager(appContext, profileApi, versionApi, mainStore, appDatabase, userPreferences, mediaStore, settingsStore));
  }
}
