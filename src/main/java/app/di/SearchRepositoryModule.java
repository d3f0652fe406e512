/*
 * Builds the SearchRepository through FeatureFactory from the application context, the documents
 * and page-data repositories, the database and the SearchApi client. checkNotNullFromProvides
 * turns a null result into a NullPointerException.
 */
package app.di;

import android.content.Context;

import api.SearchApi;
import app.data.DocumentsRepository;
import app.data.PageDataRepository;
import app.data.SearchRepository;
import de.silkcode.lookup.data.source.local.AppDatabase;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public abstract class SearchRepositoryModule implements Factory {
  public static SearchRepository provideSearchRepository(FeatureFactory factory, Context appContext,
      DocumentsRepository documentsRepository, PageDataRepository pageDataRepository,
      AppDatabase appDatabase, SearchApi searchApi) {
    return Preconditions.checkNotNullFromProvides(factory.createSearchRepository(appContext, documentsRepository, pageDataRepository, appDatabase, searchApi));
  }
}
