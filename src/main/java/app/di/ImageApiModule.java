/*
 * Builds the ImageApi client by handing the shared OkHttpClient to ApiFactory, and rejects a null
 * result with NullPointerException.
 */
package app.di;

import api.ImageApi;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import okhttp3.OkHttpClient;

public abstract class ImageApiModule implements Factory {
  public static ImageApi provideImageApi(ApiFactory factory, OkHttpClient httpClient) {
    return Preconditions.checkNotNullFromProvides(factory.createImageApi(httpClient));
  }
}
