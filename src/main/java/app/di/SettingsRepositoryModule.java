package app.di;

import android.content.Context;

import api.StatisticsApi;
import app.data.SettingsRepository;
import app.data.SettingsStore;
import de.silkcode.lookup.data.source.local.AppDatabase;

public abstract class SettingsRepositoryModule implements N7.e_2 {
  /**
   * Takes a SettingsStore as well as the database, so SettingsStoreModule must be resolvable
   * before this.
   */
  public static SettingsRepository provideSettingsRepository(FeatureFactory factory, Context appContext,
      AppDatabase appDatabase, StatisticsApi statisticsApi, SettingsStore settingsStore) {
    return N7.d_2.c(factory.createSettingsRepository(appContext, appDatabase, statisticsApi, settingsStore));
  }
}
