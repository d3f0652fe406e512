/*
 * provideRepository returns the Dispatcher that AppComponent exposes, and rejects null with a
 * NullPointerException.
 */
package app.di;

import app.util.Dispatcher;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public abstract class RepositoryModule implements Factory {
  public static Dispatcher provideRepository(AppComponent component) {
    return Preconditions.checkNotNullFromProvides(component.providesDispatcher());
  }
}
