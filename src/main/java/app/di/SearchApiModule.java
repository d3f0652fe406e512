/*
 * Builds the SearchApi client by handing the shared OkHttpClient to ApiFactory, and throws
 * NullPointerException if the factory returns null.
 */
package app.di;

import api.SearchApi;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import okhttp3.OkHttpClient;

public abstract class SearchApiModule implements Factory {
  public static SearchApi provideSearchApi(ApiFactory factory, OkHttpClient httpClient) {
    return Preconditions.checkNotNullFromProvides(factory.createSearchApi(httpClient));
  }
}
