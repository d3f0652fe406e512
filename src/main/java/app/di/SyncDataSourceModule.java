package app.di;

import app.data.SyncDataSource;
import androidx.datastore.core.DataStore;
import androidx.datastore.preferences.core.Preferences;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public abstract class SyncDataSourceModule implements Factory {
  /**
   * Needs only mainStore; the ItemRepository and DocumentsRepository providers both consume the result.
   */
  public static SyncDataSource provideSyncDataSource(FeatureFactory factory, DataStore<Preferences> mainStore) {
    return Preconditions.checkNotNullFromProvides(factory.createSyncDataSource(mainStore));
  }
}
