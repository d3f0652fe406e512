/*
 * Builds the SyncApi client by passing the shared OkHttpClient to ApiFactory, and rejects a null
 * result with NullPointerException.
 */
package app.di;

import api.SyncApi;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import okhttp3.OkHttpClient;

public abstract class SyncApiModule implements Factory {
  public static SyncApi provideSyncApi(ApiFactory factory, OkHttpClient httpClient) {
    return Preconditions.checkNotNullFromProvides(factory.createSyncApi(httpClient));
  }
}
