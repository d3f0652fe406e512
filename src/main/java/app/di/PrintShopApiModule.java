package app.di;

import api.PrintShopApi;

public abstract class PrintShopApiModule implements N7.e_2 {
  /**
   * Consumed by ProgressListenerModule, and built from the httpClient argument alone.
   */
  public static PrintShopApi providePrintShopApi(ApiFactory factory, Jb.L_2 httpClient) {
    return N7.d_2.c(factory.createPrintShopApi(httpClient));
  }
}
