package app.di;

import api.DocumentApi;

public abstract class DocumentApiModule implements N7.e_2 {
  /**
   * Shared by the PageDataRepository and DocumentsRepository providers, and built from httpClient.
   */
  public static DocumentApi provideDocumentApi(ApiFactory factory, Jb.L_2 httpClient) {
    return N7.d_2.c(factory.createDocumentApi(httpClient));
  }
}
