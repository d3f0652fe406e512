/*
 * Creates the ConfigApi client from the shared OkHttpClient through ApiFactory, and throws
 * NullPointerException when the result is null.
 */
package app.di;

import api.ConfigApi;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import okhttp3.OkHttpClient;

public abstract class ConfigApiModule implements Factory {
  public static ConfigApi provideConfigApi(ApiFactory factory, OkHttpClient httpClient) {
    return Preconditions.checkNotNullFromProvides(factory.createConfigApi(httpClient));
  }
}
