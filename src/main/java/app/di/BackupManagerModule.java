package app.di;

import android.content.Context;

import api.ProfileApi;
import api.VersionApi;
import app.data.BackupManager;
import app.data.MediaStore;
import app.data.SettingsStore;
import app.data.UserPreferences;
import de.silkcode.lookup.data.source.local.AppDatabase;

public abstract class BackupManagerModule implements N7.e_2 {
  /**
   * Eight dependencies are forwarded by position. MediaStore pulls in AccountRepository, so
   * AccountRepository and its own inputs must be providable first.
   */
  public static BackupManager provideBackupManager(FeatureFactory factory, Context appContext,
      ProfileApi profileApi, VersionApi versionApi, P1.h_2 kvs1, AppDatabase appDatabase,
      UserPreferences userPreferences, MediaStore mediaStore, SettingsStore settingsStore) {
    return N7.d_2.c(factory.createBackupManager(appContext, profileApi, versionApi, kvs1, appDatabase, userPreferences, mediaStore, settingsStore));
  }
}
