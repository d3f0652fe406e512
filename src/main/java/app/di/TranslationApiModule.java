/*
 * Builds the TranslationApi client by handing the shared OkHttpClient to ApiFactory, and rejects a
 * null result with a NullPointerException.
 */
package app.di;

import api.TranslationApi;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import okhttp3.OkHttpClient;

public abstract class TranslationApiModule implements Factory {
  public static TranslationApi provideTranslationApi(ApiFactory factory, OkHttpClient httpClient) {
    return Preconditions.checkNotNullFromProvides(factory.createTranslationApi(httpClient));
  }
}
