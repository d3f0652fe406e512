/*
 * Gets the extra preferences DataStore from ServiceBinder for a Context. It shares its type with
 * the other stores, and a null result raises NullPointerException.
 */
package app.di;

import android.content.Context;
import androidx.datastore.core.DataStore;
import androidx.datastore.preferences.core.Preferences;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public abstract class ExtraStoreModule implements Factory {
  public static DataStore<Preferences> provideExtraStore(ServiceBinder binder, Context context) {
    return Preconditions.checkNotNullFromProvides(binder.bindExtraStore(context));
  }
}
