/*
 * provideUseCase builds an OkHttpClient through AppComponent from an Interceptor, a Dispatcher and
 * a Logger. A null client raises NullPointerException instead of being injected.
 */
package app.di;

import app.log.Logger;
import app.util.Dispatcher;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

public abstract class UseCaseModule implements Factory {
  public static OkHttpClient provideUseCase(AppComponent component, Interceptor dataSource,
      Dispatcher dispatcher, Logger logger) {
    return Preconditions.checkNotNullFromProvides(component.providesUseCase(dataSource, dispatcher, logger));
  }
}
