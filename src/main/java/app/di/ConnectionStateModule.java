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
   * kvsX, kvsY and kvsZ share one type, so only their order here tells them apart.
   */
  public static ConnectionState provideConnectionState(FeatureFactory factory, Context appContext,
      AppDatabase appDatabase, DataStore<Preferences> kvsX, DataStore<Preferences> kvsY, DataStore<Preferences> kvsZ,
      Dispatcher dispatcher) {
    return Preconditions.checkNotNullFromProvides(factory.createConnectionState(appContext, appDatabase, kvsX, kvsY, kvsZ, dispatcher));
  }
}
