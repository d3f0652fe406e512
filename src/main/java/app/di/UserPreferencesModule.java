package app.di;

import app.data.AccountRepository;
import app.data.DocumentStore;
import app.data.UserPreferences;

public abstract class UserPreferencesModule implements N7.e_2 {
  /**
   * Depends on DocumentStore, so a DocumentStore must be providable before this one can be.
   */
  public static UserPreferences provideUserPreferences(FeatureFactory factory, P1.h_2 kvs1,
      AccountRepository accountRepository, DocumentStore documentStore) {
    return N7.d_2.c(factory.createUserPreferences(kvs1, accountRepository, documentStore));
  }
}
