/*
 * Builds the AccountStore through FeatureFactory from the database, the token client, user
 * preferences and a preferences DataStore, so callers get a non-null instance or an exception.
 */
package app.di;

import api.TokenApi;
import app.data.AccountStore;
import app.data.UserPreferences;
import de.silkcode.lookup.data.source.local.AppDatabase;
import androidx.datastore.core.DataStore;
import androidx.datastore.preferences.core.Preferences;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public abstract class AccountStoreModule implements Factory {
  /**
   * The database, token client, preferences and mainStore are forwarded to createAccountStore in this
   * order.
   */
  public static AccountStore provideAccountStore(FeatureFactory factory, AppDatabase appDatabase,
      TokenApi tokenApi, UserPreferences userPreferences, DataStore<Preferences> mainStore) {
    // checkNotNullFromProvides throws NullPointerException if createAccountStore returns null, so
    // a null never reaches the classes that depend on it.
    return Preconditions.checkNotNullFromProvides(factory.createAccountStore(appDatabase, tokenApi, userPreferences, mainStore));
  }
}
