package app.di;

import api.TokenApi;
import app.data.AccountStore;
import app.data.UserPreferences;
import de.silkcode.lookup.data.source.local.AppDatabase;

public abstract class AccountStoreModule implements N7.e_2 {
  /**
   * The database, token client, preferences and kvs1 are forwarded to createAccountStore in this
   * order.
   */
  public static AccountStore provideAccountStore(FeatureFactory factory, AppDatabase appDatabase,
      TokenApi tokenApi, UserPreferences userPreferences, P1.h_2 kvs1) {
    return N7.d_2.c(factory.createAccountStore(appDatabase, tokenApi, userPreferences, kvs1));
  }
}
