/*
 * Creates the TokenApi client from the shared OkHttpClient through ApiFactory, and throws
 * NullPointerException if the factory returns null.
 */
package app.di;

import api.TokenApi;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import okhttp3.OkHttpClient;

public abstract class TokenApiModule implements Factory {
  public static TokenApi provideTokenApi(ApiFactory factory, OkHttpClient httpClient) {
    return Preconditions.checkNotNullFromProvides(factory.createTokenApi(httpClient));
  }
}
