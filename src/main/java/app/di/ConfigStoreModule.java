package app.di;

import android.content.Context;

public abstract class ConfigStoreModule implements N7.e_2 {
  /**
   * Has the same shape as the other P1.h_2 providers; only the binder method called differs.
   */
  public static P1.h_2 provideConfigStore(ServiceBinder binder, Context context) {
    return N7.d_2.c(binder.bindConfigStore(context));
  }
}
