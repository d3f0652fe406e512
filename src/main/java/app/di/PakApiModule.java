/*
 * Creates the PakApi client from the shared OkHttpClient through ApiFactory, and throws
 * NullPointerException when the result is null.
 */
package app.di;

import api.PakApi;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import okhttp3.OkHttpClient;

public abstract class PakApiModule implements Factory {
  public static PakApi providePakApi(ApiFactory factory, OkHttpClient httpClient) {
    return Preconditions.checkNotNullFromProvides(factory.createPakApi(httpClient));
  }
}
