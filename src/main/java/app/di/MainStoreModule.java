package app.di;

import android.content.Context;
import androidx.datastore.core.DataStore;
import androidx.datastore.preferences.core.Preferences;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public abstract class MainStoreModule implements Factory {
  /**
   * Differs from the other DataStore<Preferences> providers only in the binder method it calls.
   */
  public static DataStore<Preferences> provideMainStore(ServiceBinder binder, Context context) {
    return Preconditions.checkNotNullFromProvides(binder.bindMainStore(context));
  }
}
