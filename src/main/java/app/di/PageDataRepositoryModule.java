package app.di;

import android.content.Context;

import api.DocumentApi;
import app.data.PageDataRepository;
import app.data.SettingsStore;
import de.silkcode.lookup.data.source.local.AppDatabase;

public abstract class PageDataRepositoryModule implements N7.e_2 {
  /**
   * Both dispatcher and processScope are forwarded; the factory, not this method, decides how each
   * is used.
   */
  public static PageDataRepository providePageDataRepository(FeatureFactory factory, Context appContext,
      DocumentApi documentApi, AppDatabase appDatabase, cb.b_2 dispatcher,
      SettingsStore settingsStore, Ma.L_2 processScope) {
    return N7.d_2.c(factory.createPageDataRepository(appContext, documentApi, appDatabase, dispatcher, settingsStore, processScope));
  }
}
