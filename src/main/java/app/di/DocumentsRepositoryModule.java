/*
 * Builds the DocumentsRepository through FeatureFactory from the version and document clients, the
 * database, page data, a SyncDataSource, and lazily supplied user preferences and media store.
 */
package app.di;

import api.DocumentApi;
import api.VersionApi;
import app.data.DocumentsRepository;
import app.data.PageDataRepository;
import app.data.SyncDataSource;
import de.silkcode.lookup.data.source.local.AppDatabase;
import app.data.MediaStore;
import app.data.UserPreferences;
import dagger.Lazy;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public abstract class DocumentsRepositoryModule implements Factory {
  /**
   * userPreferences and mediaStore are both Lazy, at argument positions five and seven; the compiler cannot
   * catch a swap.
   */
  public static DocumentsRepository provideDocumentsRepository(FeatureFactory factory, VersionApi versionApi,
      DocumentApi documentApi, AppDatabase appDatabase, PageDataRepository pageDataRepository,
      Lazy<UserPreferences> userPreferences, SyncDataSource syncDataSource, Lazy<MediaStore> mediaStore) {
    // The two Lazy handles are passed on without calling get, so this call does not create
    // UserPreferences or MediaStore. A null repository raises NullPointerException.
    return Preconditions.checkNotNullFromProvides(factory.createDocumentsRepository(versionApi, documentApi, appDatabase, pageDataRepository, userPreferences, syncDataSource, mediaStore));
  }
}
