package app.di;

import app.log.Logger;

public abstract class UseCaseWithoutSourceModule implements N7.e_2 {
  /**
   * Same as provideUseCase, but with no ib.z_2 argument passed through.
   */
  public static Jb.L_2 provideUseCaseWithoutSource(AppComponent component,
      cb.b_2 dispatcher, Logger logger) {
    return N7.d_2.c(component.providesUseCaseWithoutSource(dispatcher, logger));
  }
}
