/*
 * Builds the DocumentStore by forwarding to FeatureFactory the database, two preferences
 * DataStores, the AccountApi client, the page-data and account repositories, the application
 * context and a Dispatcher.
 */
package app.di;

import android.content.Context;

import api.AccountApi;
import app.data.AccountRepository;
import app.data.DocumentStore;
import app.data.PageDataRepository;
import de.silkcode.lookup.data.source.local.AppDatabase;
import androidx.datastore.core.DataStore;
import androidx.datastore.preferences.core.Preferences;
import app.util.Dispatcher;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public abstract class DocumentStoreModule implements Factory {
  /**
   * localStore and mainStore share the type DataStore<Preferences>, so swapping them still compiles; localStore must stay first
   * here.
   */
  public static DocumentStore provideDocumentStore(FeatureFactory factory, AppDatabase appDatabase,
      DataStore<Preferences> localStore, DataStore<Preferences> mainStore, AccountApi accountApi,
      PageDataRepository pageDataRepository, AccountRepository accountRepository,
      Context appContext, Dispatcher dispatcher) {
    // Apart from the two stores, each argument has its own type, and checkNotNullFromProvides
    // turns a null from createDocumentStore into a NullPointerException.
    return Preconditions.checkNotNullFromProvides(factory.createDocumentStore(appDatabase, localStore, mainStore, accountApi, pageDataRepository, accountRepository, appContext, dispatcher));
  }
}
