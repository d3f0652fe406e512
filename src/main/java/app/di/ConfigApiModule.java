package app.di;

import api.ConfigApi;

public abstract class ConfigApiModule implements N7.e_2 {
  /**
   * Consumed by LegalDocumentsModule; constructed from httpClient, with no other input.
   */
  public static ConfigApi provideConfigApi(ApiFactory factory, Jb.L_2 httpClient) {
    return N7.d_2.c(factory.createConfigApi(httpClient));
  }
}
