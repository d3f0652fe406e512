package app.di;

import api.PakApi;

public abstract class PakApiModule implements N7.e_2 {
  /**
   * Consumed by MediaStoreModule, and built from the httpClient argument.
   */
  public static PakApi providePakApi(ApiFactory factory, Jb.L_2 httpClient) {
    return N7.d_2.c(factory.createPakApi(httpClient));
  }
}
