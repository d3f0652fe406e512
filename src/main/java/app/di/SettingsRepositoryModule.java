/*
 * Builds the SettingsRepository through FeatureFactory from the application context, the database,
 * the StatisticsApi client and the settings store. It passes them in declared order and throws
 * NullPointerException on a null result.
 */
package app.di;

import android.content.Context;

import api.StatisticsApi;
import app.data.SettingsRepository;
import app.data.SettingsStore;
import de.silkcode.lookup.data.source.local.AppDatabase;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public abstract class SettingsRepositoryModule implements Factory {
  public static SettingsRepository provideSettingsRepository(FeatureFactory factory, Context appContext,
      AppDatabase appDatabase, StatisticsApi statisticsApi, SettingsStore settingsStore) {
    return Preconditions.checkNotNullFromProvides(factory.createSettingsRepository(appContext, appDatabase, statisticsApi, settingsStore));
  }
}
