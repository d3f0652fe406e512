package app.di;

import android.content.Context;
import androidx.datastore.core.DataStore;
import androidx.datastore.preferences.core.Preferences;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public abstract class ConfigStoreModule implements Factory {
  /**
   * Has the same shape as the other DataStore<Preferences> providers; only the binder method called differs.
   */
  public static DataStore<Preferences> provideConfigStore(ServiceBinder binder, Context context) {
    return Preconditions.checkNotNullFromProvides(binder.bindConfigStore(context));
  }
}
