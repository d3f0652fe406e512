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
   * kvs2 and kvs1 share the type DataStore<Preferences>, so swapping them still compiles; kvs2 must stay first
   * here.
   */
  public static DocumentStore provideDocumentStore(FeatureFactory factory, AppDatabase appDatabase,
      DataStore<Preferences> kvs2, DataStore<Preferences> kvs1, AccountApi accountApi,
      PageDataRepository pageDataRepository, AccountRepository accountRepository,
      Context appContext, Dispatcher dispatcher) {
    return Preconditions.checkNotNullFromProvides(factory.createDocumentStore(appDatabase, kvs2, kvs1, accountApi, pageDataRepository, accountRepository, appContext, dispatcher));
  }
}
