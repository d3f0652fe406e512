package app.di;

import api.ImageApi;

public abstract class ImageApiModule implements N7.e_2 {
  /**
   * Feeds TaskStoreModule, and is built from the httpClient argument alone.
   */
  public static ImageApi provideImageApi(ApiFactory factory, Jb.L_2 httpClient) {
    return N7.d_2.c(factory.createImageApi(httpClient));
  }
}
