/*
 * Creates the GooglePlayApi client from the shared OkHttpClient through ApiFactory, and throws
 * NullPointerException if the result is null.
 */
package app.di;

import api.GooglePlayApi;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import okhttp3.OkHttpClient;

public abstract class GooglePlayApiModule implements Factory {
  public static GooglePlayApi provideGooglePlayApi(ApiFactory factory, OkHttpClient httpClient) {
    return Preconditions.checkNotNullFromProvides(factory.createGooglePlayApi(httpClient));
  }
}
