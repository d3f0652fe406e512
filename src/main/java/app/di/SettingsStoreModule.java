package app.di;

import android.content.Context;

import app.data.SettingsStore;
import androidx.datastore.core.DataStore;
import androidx.datastore.preferences.core.Preferences;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public abstract class SettingsStoreModule implements Factory {
  /**
   * Needs only the context and mainStore, with no database or network dependency.
   */
  public static SettingsStore provideSettingsStore(FeatureFactory factory, Context appContext,
      DataStore<Preferences> mainStore) {
    return Preconditions.checkNotNullFromProvides(factory.createSettingsStore(appContext, mainStore));
  }
}
