package app.di;

import api.DocumentApi;
import api.VersionApi;
import app.data.DocumentsRepository;
import app.data.PageDataRepository;
import app.data.SyncDataSource;
import de.silkcode.lookup.data.source.local.AppDatabase;

public abstract class DocumentsRepositoryModule implements N7.e_2 {
  /**
   * cipher and cipher2 are both D7.a_2, at argument positions five and seven; the compiler cannot
   * catch a swap.
   */
  public static DocumentsRepository provideDocumentsRepository(FeatureFactory factory, VersionApi versionApi,
      DocumentApi documentApi, AppDatabase appDatabase, PageDataRepository pageDataRepository,
      D7.a_2 cipher, SyncDataSource syncDataSource, D7.a_2 cipher2) {
    return N7.d_2.c(factory.createDocumentsRepository(versionApi, documentApi, appDatabase, pageDataRepository, cipher, syncDataSource, cipher2));
  }
}
