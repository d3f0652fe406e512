package app.di;

import api.TokenApi;

public abstract class TokenApiModule implements N7.e_2 {
  /**
   * Consumed by AccountStoreModule, and built from the httpClient argument alone.
   */
  public static TokenApi provideTokenApi(ApiFactory factory, Jb.L_2 httpClient) {
    return N7.d_2.c(factory.createTokenApi(httpClient));
  }
}
