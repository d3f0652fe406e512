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
   * cipher and cipher2 are both Lazy, at argument positions five and seven; the compiler cannot
   * catch a swap.
   */
  public static DocumentsRepository provideDocumentsRepository(FeatureFactory factory, VersionApi versionApi,
      DocumentApi documentApi, AppDatabase appDatabase, PageDataRepository pageDataRepository,
      Lazy<UserPreferences> cipher, SyncDataSource syncDataSource, Lazy<MediaStore> cipher2) {
    return Preconditions.checkNotNullFromProvides(factory.createDocumentsRepository(versionApi, documentApi, appDatabase, pageDataRepository, cipher, syncDataSource, cipher2));
  }
}
