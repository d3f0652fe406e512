package app.di;

import android.content.Context;

public abstract class MainStoreModule implements N7.e_2 {
  /**
   * Differs from the other P1.h_2 providers only in the binder method it calls.
   */
  public static P1.h_2 provideMainStore(ServiceBinder binder, Context context) {
    return N7.d_2.c(binder.bindMainStore(context));
  }
}
