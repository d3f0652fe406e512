package app.di;

import android.content.Context;

public abstract class StateStoreModule implements N7.e_2 {
  /**
   * The binder's result goes through N7.d_2.c before it reaches the caller.
   */
  public static P1.h_2 provideStateStore(ServiceBinder binder, Context context) {
    return N7.d_2.c(binder.bindStateStore(context));
  }
}
