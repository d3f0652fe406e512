package app.di;

import android.content.Context;

import api.ReaderApi;
import api.TranslationApi;
import app.data.AccountRepository;
import app.data.DocumentsRepository;
import app.data.SettingsStore;
import app.log.Logger;
import de.silkcode.lookup.data.source.local.AppDatabase;

public abstract class FeatureModule implements N7.e_2 {
  /**
   * Nine dependencies are forwarded by position. Keep this order in step with
   * createAccountRepository's parameter list when either one changes.
   */
  public static AccountRepository provideFeature(FeatureFactory factory, Context appContext,
      ReaderApi readerApi, TranslationApi translationApi, P1.h_2 kvs1,
      AppDatabase appDatabase, SettingsStore settingsStore, DocumentsRepository documentsRepository,
      Logger logger, Ma.L_2 processScope) {
    return N7.d_2.c(factory.createAccountRepository(appContext, readerApi, translationApi, kvs1, appDatabase, settingsStore, documentsRepository, logger, processScope));
  }
}
