/*
 * Builds the ProfileApi client by passing the shared OkHttpClient to ApiFactory, and throws
 * NullPointerException on a null result.
 */
package app.di;

import api.ProfileApi;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import okhttp3.OkHttpClient;

public abstract class ProfileApiModule implements Factory {
  public static ProfileApi provideProfileApi(ApiFactory factory, OkHttpClient httpClient) {
    return Preconditions.checkNotNullFromProvides(factory.createProfileApi(httpClient));
  }
}
