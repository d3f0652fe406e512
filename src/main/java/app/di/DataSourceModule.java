/*
 * Obtains an OkHttp Interceptor from AppComponent for a given Clock, and throws
 * NullPointerException if none is returned.
 */
package app.di;

import app.time.Clock;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import okhttp3.Interceptor;

public abstract class DataSourceModule implements Factory {
  public static Interceptor provideDataSource(AppComponent component, Clock clock) {
    return Preconditions.checkNotNullFromProvides(component.providesDataSource(clock));
  }
}
