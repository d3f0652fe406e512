package app.di;

import api.ProfileApi;

public abstract class ProfileApiModule implements N7.e_2 {
  /**
   * Used by BackupManagerModule, and constructed from the httpClient argument only.
   */
  public static ProfileApi provideProfileApi(ApiFactory factory, Jb.L_2 httpClient) {
    return N7.d_2.c(factory.createProfileApi(httpClient));
  }
}
