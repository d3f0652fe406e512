package app.di;

import api.SyncApi;

public abstract class SyncApiModule implements N7.e_2 {
  /**
   * ExportSourceModule consumes this SyncApi, which is built from httpClient alone.
   */
  public static SyncApi provideSyncApi(ApiFactory factory, Jb.L_2 httpClient) {
    return N7.d_2.c(factory.createSyncApi(httpClient));
  }
}
