package app.di;

import api.VersionApi;

public abstract class VersionApiModule implements N7.e_2 {
  /**
   * A shared input for the MediaStore, DocumentsRepository and BackupManager providers, built from
   * httpClient.
   */
  public static VersionApi provideVersionApi(ApiFactory factory, Jb.L_2 httpClient) {
    return N7.d_2.c(factory.createVersionApi(httpClient));
  }
}
