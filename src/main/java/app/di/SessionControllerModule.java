package app.di;

import app.data.SessionController;

public abstract class SessionControllerModule implements N7.e_2 {
  /**
   * The scope argument is the only dependency, and it is forwarded as given.
   */
  public static SessionController provideSessionController(FeatureFactory factory,
      Ma.L_2 sessionScope) {
    return N7.d_2.c(factory.createSessionController(sessionScope));
  }
}
