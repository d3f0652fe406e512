/*
 * Produces the ExportSource by passing the item and account repositories, user preferences, the
 * database and the SyncApi client to FeatureFactory. A null result is rejected with a
 * NullPointerException.
 */
package app.di;

import api.SyncApi;
import app.data.AccountRepository;
import app.data.ExportSource;
import app.data.ItemRepository;
import app.data.UserPreferences;
import de.silkcode.lookup.data.source.local.AppDatabase;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public abstract class ExportSourceModule implements Factory {
  public static ExportSource provideExportSource(FeatureFactory factory, ItemRepository itemRepository,
      UserPreferences userPreferences, AccountRepository accountRepository,
      AppDatabase appDatabase, SyncApi syncApi) {
    return Preconditions.checkNotNullFromProvides(factory.createExportSource(itemRepository, userPreferences, accountRepository, appDatabase, syncApi));
  }
}
