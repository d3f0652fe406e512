package app.di;

import android.content.Context;

import api.SearchApi;
import app.data.DocumentsRepository;
import app.data.PageDataRepository;
import app.data.SearchRepository;
import de.silkcode.lookup.data.source.local.AppDatabase;

public abstract class SearchRepositoryModule implements N7.e_2 {
  /**
   * Depends on DocumentsRepository and PageDataRepository. The former itself takes a
   * PageDataRepository, so the latter must be providable first.
   */
  public static SearchRepository provideSearchRepository(FeatureFactory factory, Context appContext,
      DocumentsRepository documentsRepository, PageDataRepository pageDataRepository,
      AppDatabase appDatabase, SearchApi searchApi) {
    return N7.d_2.c(factory.createSearchRepository(appContext, documentsRepository, pageDataRepository, appDatabase, searchApi));
  }
}
