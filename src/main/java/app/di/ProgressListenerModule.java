package app.di;

import api.PrintShopApi;
import app.data.ProgressListener;

public abstract class ProgressListenerModule implements N7.e_2 {
  /**
   * The print shop client is the only dependency; nothing else is needed.
   */
  public static ProgressListener provideProgressListener(FeatureFactory factory,
      PrintShopApi printShopApi) {
    return N7.d_2.c(factory.createProgressListener(printShopApi));
  }
}
