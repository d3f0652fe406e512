/*
 * Builds the ItemRepository through FeatureFactory from the database and a SyncDataSource, and
 * checkNotNullFromProvides turns a null result into a NullPointerException.
 */
package app.di;

import app.data.ItemRepository;
import app.data.SyncDataSource;
import de.silkcode.lookup.data.source.local.AppDatabase;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public abstract class ItemRepositoryModule implements Factory {
  public static ItemRepository provideItemRepository(FeatureFactory factory, AppDatabase appDatabase,
      SyncDataSource syncDataSource) {
    return Preconditions.checkNotNullFromProvides(factory.createItemRepository(appDatabase, syncDataSource));
  }
}
