/*
 * Builds the PrintShopApi client by handing the shared OkHttpClient to ApiFactory, and rejects a
 * null result with NullPointerException.
 */
package app.di;

import api.PrintShopApi;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import okhttp3.OkHttpClient;

public abstract class PrintShopApiModule implements Factory {
  public static PrintShopApi providePrintShopApi(ApiFactory factory, OkHttpClient httpClient) {
    return Preconditions.checkNotNullFromProvides(factory.createPrintShopApi(httpClient));
  }
}
