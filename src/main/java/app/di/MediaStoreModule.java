/*
 * Builds the MediaStore through FeatureFactory from the product, Pak and version clients, the
 * database and the account repository. checkNotNullFromProvides turns a null result into a
 * NullPointerException.
 */
package app.di;

import api.PakApi;
import api.ProductApi;
import api.VersionApi;
import app.data.AccountRepository;
import app.data.MediaStore;
import de.silkcode.lookup.data.source.local.AppDatabase;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public abstract class MediaStoreModule implements Factory {
  public static MediaStore provideMediaStore(FeatureFactory factory, ProductApi productApi,
      PakApi pakApi, VersionApi versionApi, AppDatabase appDatabase,
      AccountRepository accountRepository) {
    return Preconditions.checkNotNullFromProvides(factory.createMediaStore(productApi, pakApi, versionApi, appDatabase, accountRepository));
  }
}
