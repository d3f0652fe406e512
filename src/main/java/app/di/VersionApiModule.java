/*
 * Creates the VersionApi client from the shared OkHttpClient through ApiFactory, and throws
 * NullPointerException when the result is null.
 */
package app.di;

import api.VersionApi;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import okhttp3.OkHttpClient;

public abstract class VersionApiModule implements Factory {
  public static VersionApi provideVersionApi(ApiFactory factory, OkHttpClient httpClient) {
    return Preconditions.checkNotNullFromProvides(factory.createVersionApi(httpClient));
  }
}
