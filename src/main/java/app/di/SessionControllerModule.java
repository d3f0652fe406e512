/*
 * Creates the SessionController through FeatureFactory from a CoroutineScope named sessionScope.
 * checkNotNullFromProvides throws NullPointerException if the factory returns null.
 */
package app.di;

import app.data.SessionController;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import kotlinx.coroutines.CoroutineScope;

public abstract class SessionControllerModule implements Factory {
  public static SessionController provideSessionController(FeatureFactory factory,
      CoroutineScope sessionScope) {
    return Preconditions.checkNotNullFromProvides(factory.createSessionController(sessionScope));
  }
}
