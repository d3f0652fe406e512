package app.di;

import api.GooglePlayApi;

public abstract class GooglePlayApiModule implements N7.e_2 {
  /**
   * Consumed by RetryPolicyModule, and built from the httpClient argument alone.
   */
  public static GooglePlayApi provideGooglePlayApi(ApiFactory factory, Jb.L_2 httpClient) {
    return N7.d_2.c(factory.createGooglePlayApi(httpClient));
  }
}
