/*
 * Builds UserPreferences through FeatureFactory from a preferences DataStore, the account
 * repository and the DocumentStore. checkNotNullFromProvides throws NullPointerException if
 * createUserPreferences returns null instead of an instance.
 */
package app.di;

import app.data.AccountRepository;
import app.data.DocumentStore;
import app.data.UserPreferences;
import androidx.datastore.core.DataStore;
import androidx.datastore.preferences.core.Preferences;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public abstract class UserPreferencesModule implements Factory {
  public static UserPreferences provideUserPreferences(FeatureFactory factory, DataStore<Preferences> mainStore,
      AccountRepository accountRepository, DocumentStore documentStore) {
    return Preconditions.checkNotNullFromProvides(factory.createUserPreferences(mainStore, accountRepository, documentStore));
  }
}
