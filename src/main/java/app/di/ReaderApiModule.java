/*
 * Creates the ReaderApi client from the shared OkHttpClient through ApiFactory, and rejects a null
 * result with NullPointerException.
 */
package app.di;

import api.ReaderApi;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import okhttp3.OkHttpClient;

public abstract class ReaderApiModule implements Factory {
  public static ReaderApi provideReaderApi(ApiFactory factory, OkHttpClient httpClient) {
    return Preconditions.checkNotNullFromProvides(factory.createReaderApi(httpClient));
  }
}
