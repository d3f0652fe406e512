package app.di;

import api.ReaderApi;

public abstract class ReaderApiModule implements N7.e_2 {
  /**
   * Consumed by FeatureModule for the account repository; needs only httpClient.
   */
  public static ReaderApi provideReaderApi(ApiFactory factory, Jb.L_2 httpClient) {
    return N7.d_2.c(factory.createReaderApi(httpClient));
  }
}
