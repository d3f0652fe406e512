package app.di;

import android.content.Context;

public abstract class LocalStoreModule implements N7.e_2 {
  /**
   * Returns P1.h_2 like the other store providers, so the type alone does not tell them apart.
   */
  public static P1.h_2 provideLocalStore(ServiceBinder binder, Context context) {
    return N7.d_2.c(binder.bindLocalStore(context));
  }
}
