package app.di;

import api.SyncApi;
import app.data.AccountRepository;
import app.data.ExportSource;
import app.data.ItemRepository;
import app.data.UserPreferences;
import de.silkcode.lookup.data.source.local.AppDatabase;

public abstract class ExportSourceModule implements N7.e_2 {
  /**
   * Takes UserPreferences, which itself needs a DocumentStore, so this provider pulls in that
   * whole chain.
   */
  public static ExportSource provideExportSource(FeatureFactory factory, ItemRepository itemRepository,
      UserPreferences userPreferences, AccountRepository accountRepository,
      AppDatabase appDatabase, SyncApi syncApi) {
    return N7.d_2.c(factory.createExportSource(itemRepository, userPreferences, accountRepository, appDatabase, syncApi));
  }
}
