package app.di;

import app.log.Logger;

public abstract class UseCaseModule implements N7.e_2 {
  /**
   * This differs from the source-less variant only by also forwarding dataSource, first.
   */
  public static Jb.L_2 provideUseCase(AppComponent component, ib.z_2 dataSource,
      cb.b_2 dispatcher, Logger logger) {
    return N7.d_2.c(component.providesUseCase(dataSource, dispatcher, logger));
  }
}
