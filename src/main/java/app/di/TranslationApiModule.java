package app.di;

import api.TranslationApi;

public abstract class TranslationApiModule implements N7.e_2 {
  /**
   * Consumed by FeatureModule alongside ReaderApi; needs only the httpClient.
   */
  public static TranslationApi provideTranslationApi(ApiFactory factory, Jb.L_2 httpClient) {
    return N7.d_2.c(factory.createTranslationApi(httpClient));
  }
}
