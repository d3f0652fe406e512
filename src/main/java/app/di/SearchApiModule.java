package app.di;

import api.SearchApi;

public abstract class SearchApiModule implements N7.e_2 {
  /**
   * Consumed by SearchRepositoryModule, and built from the httpClient argument alone.
   */
  public static SearchApi provideSearchApi(ApiFactory factory, Jb.L_2 httpClient) {
    return N7.d_2.c(factory.createSearchApi(httpClient));
  }
}
