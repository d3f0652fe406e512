package app.di;

import android.content.Context;
import androidx.datastore.core.DataStore;
import androidx.datastore.preferences.core.Preferences;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public abstract class LocalStoreModule implements Factory {
  /**
   * Returns DataStore<Preferences> like the other store providers, so the type alone does not tell them apart.
   */
  public static DataStore<Preferences> provideLocalStore(ServiceBinder binder, Context context) {
    return Preconditions.checkNotNullFromProvides(binder.bindLocalStore(context));
  }
}
