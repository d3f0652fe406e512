package app.di;

import app.data.ItemRepository;
import app.data.SyncDataSource;
import de.silkcode.lookup.data.source.local.AppDatabase;

public abstract class ItemRepositoryModule implements N7.e_2 {
  /**
   * The database and the sync source are forwarded in the order they are declared here.
   */
  public static ItemRepository provideItemRepository(FeatureFactory factory, AppDatabase appDatabase,
      SyncDataSource syncDataSource) {
    return N7.d_2.c(factory.createItemRepository(appDatabase, syncDataSource));
  }
}
