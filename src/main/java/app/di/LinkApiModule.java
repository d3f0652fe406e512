/*
 * Builds the LinkApi client by passing the shared OkHttpClient to ApiFactory, and throws
 * NullPointerException if the factory returns null.
 */
package app.di;

import api.LinkApi;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import okhttp3.OkHttpClient;

public abstract class LinkApiModule implements Factory {
  public static LinkApi provideLinkApi(ApiFactory factory, OkHttpClient httpClient) {
    return Preconditions.checkNotNullFromProvides(factory.createLinkApi(httpClient));
  }
}
