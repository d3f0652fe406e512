/*
 * Builds the DocumentApi client by passing the shared OkHttpClient to ApiFactory, and throws
 * NullPointerException if the factory returns null.
 */
package app.di;

import api.DocumentApi;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import okhttp3.OkHttpClient;

public abstract class DocumentApiModule implements Factory {
  public static DocumentApi provideDocumentApi(ApiFactory factory, OkHttpClient httpClient) {
    return Preconditions.checkNotNullFromProvides(factory.createDocumentApi(httpClient));
  }
}
