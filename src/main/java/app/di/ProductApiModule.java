package app.di;

import api.ProductApi;

public abstract class ProductApiModule implements N7.e_2 {
  /**
   * Consumed by MediaStoreModule; needs nothing besides the httpClient.
   */
  public static ProductApi provideProductApi(ApiFactory factory, Jb.L_2 httpClient) {
    return N7.d_2.c(factory.createProductApi(httpClient));
  }
}
