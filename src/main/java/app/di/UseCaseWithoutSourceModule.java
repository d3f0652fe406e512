/*
 * Builds an OkHttpClient through AppComponent from only a Dispatcher and a Logger, and throws
 * NullPointerException if providesUseCaseWithoutSource returns null.
 */
package app.di;

import app.log.Logger;
import app.util.Dispatcher;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

public abstract class UseCaseWithoutSourceModule implements Factory {
  /**
   * Same as provideUseCase, but with no Interceptor argument passed through.
   */
  public static OkHttpClient provideUseCaseWithoutSource(AppComponent component,
      Dispatcher dispatcher, Logger logger) {
    // The result passes through the same null check as in the other providers before it reaches
    // the caller.
    return Preconditions.checkNotNullFromProvides(component.providesUseCaseWithoutSource(dispatcher, logger));
  }
}
