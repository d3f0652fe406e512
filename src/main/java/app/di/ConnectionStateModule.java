/*
 * Creates the ConnectionState holder by delegating to FeatureFactory with the application context,
 * the database, three preferences DataStores and a Dispatcher.
 */
package app.di;

import android.content.Context;

import app.data.ConnectionState;
import de.silkcode.lookup.data.source.local.AppDatabase;
import androidx.datastore.core.DataStore;
import androidx.datastore.preferences.core.Preferences;
import app.util.Dispatcher;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public abstract class ConnectionStateModule implements Factory {
  /**
   * configStore, extraStore and stateStore share one type, so only their order here tells them apart.
   */
  public static ConnectionState provideConnectionState(FeatureFactory factory, Context appContext,
      AppDatabase appDatabase, DataStore<Preferences> configStore, DataStore<Preferences> extraStore, DataStore<Preferences> stateStore,
      Dispatcher dispatcher) {
    // The arguments reach createConnectionState unchanged, in parameter order, and a null result
    // raises NullPointerException inside checkNotNullFromProvides.
    return Preconditions.checkNotNullFromProvides(factory.createConnectionState(appContext, appDatabase, configStore, extraStore, stateStore, dispatcher));
  }
}
