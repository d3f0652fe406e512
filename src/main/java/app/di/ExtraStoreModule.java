package app.di;

import android.content.Context;

public abstract class ExtraStoreModule implements N7.e_2 {
  /**
   * Static, so callers never need an instance of this abstract module class.
   */
  public static P1.h_2 provideExtraStore(ServiceBinder binder, Context context) {
    return N7.d_2.c(binder.bindExtraStore(context));
  }
}
