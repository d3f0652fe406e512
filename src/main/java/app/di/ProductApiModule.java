/*
 * Creates the ProductApi client from the shared OkHttpClient through ApiFactory, and throws
 * NullPointerException if it is null.
 */
package app.di;

import api.ProductApi;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import okhttp3.OkHttpClient;

public abstract class ProductApiModule implements Factory {
  public static ProductApi provideProductApi(ApiFactory factory, OkHttpClient httpClient) {
    return Preconditions.checkNotNullFromProvides(factory.createProductApi(httpClient));
  }
}
