package app.di;

import android.content.Context;
import androidx.datastore.core.DataStore;
import androidx.datastore.preferences.core.Preferences;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public abstract class StateStoreModule implements Factory {
  /**
   * The binder's result goes through Preconditions.checkNotNullFromProvides before it reaches the caller.
   */
  public static DataStore<Preferences> provideStateStore(ServiceBinder binder, Context context) {
    return Preconditions.checkNotNullFromProvides(binder.bindStateStore(context));
  }
}
