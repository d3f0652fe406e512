package app.di;

import api.LinkApi;

public abstract class LinkApiModule implements N7.e_2 {
  /**
   * Consumed by FileStoreModule; the httpClient is its only input.
   */
  public static LinkApi provideLinkApi(ApiFactory factory, Jb.L_2 httpClient) {
    return N7.d_2.c(factory.createLinkApi(httpClient));
  }
}
