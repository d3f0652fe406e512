package app.di;

import android.content.Context;

import api.AccountApi;
import app.data.AccountRepository;
import app.data.DocumentStore;
import app.data.PageDataRepository;
import de.silkcode.lookup.data.source.local.AppDatabase;

public abstract class DocumentStoreModule implements N7.e_2 {
  /**
   * kvs2 and kvs1 share the type P1.h_2, so swapping them still compiles; kvs2 must stay first
   * here.
   */
  public static DocumentStore provideDocumentStore(FeatureFactory factory, AppDatabase appDatabase,
      P1.h_2 kvs2, P1.h_2 kvs1, AccountApi accountApi,
      PageDataRepository pageDataRepository, AccountRepository accountRepository,
      Context appContext, cb.b_2 dispatcher) {
    return N7.d_2.c(factory.createDocumentStore(appDatabase, kvs2, kvs1, accountApi, pageDataRepository, accountRepository, appContext, dispatcher));
  }
}
