package app.di;

import app.time.Clock;

public abstract class DataSourceModule implements N7.e_2 {
  /**
   * The clock is passed straight into providesDataSource; nothing here reads it.
   */
  public static ib.z_2 provideDataSource(AppComponent component, Clock clock) {
    return N7.d_2.c(component.providesDataSource(clock));
  }
}
