package app.di;

public abstract class RepositoryModule implements N7.e_2 {
  /**
   * Returns whatever providesDispatcher yields; other providers take this type as their
   * dispatcher.
   */
  public static cb.b_2 provideRepository(AppComponent component) {
    return N7.d_2.c(component.providesDispatcher());
  }
}
