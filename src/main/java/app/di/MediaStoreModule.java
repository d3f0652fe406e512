package app.di;

import api.PakApi;
import api.ProductApi;
import api.VersionApi;
import app.data.AccountRepository;
import app.data.MediaStore;
import de.silkcode.lookup.data.source.local.AppDatabase;

public abstract class MediaStoreModule implements N7.e_2 {
  /**
   * The three API clients, the database and the account repository go to createMediaStore in the
   * declared order.
   */
  public static MediaStore provideMediaStore(FeatureFactory factory, ProductApi productApi,
      PakApi pakApi, VersionApi versionApi, AppDatabase appDatabase,
      AccountRepository accountRepository) {
    return N7.d_2.c(factory.createMediaStore(productApi, pakApi, versionApi, appDatabase, accountRepository));
  }
}
