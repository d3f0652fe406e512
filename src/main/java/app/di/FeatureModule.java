/*
 * provideFeature builds an AccountRepository. It forwards to FeatureFactory the context, the
 * reader and translation clients, a preferences DataStore, the database, the settings store, the
 * documents repository, a logger and a process scope.
 */
package app.di;

import android.content.Context;

import api.ReaderApi;
import api.TranslationApi;
import app.data.AccountRepository;
import app.data.DocumentsRepository;
import app.data.SettingsStore;
import app.log.Logger;
import de.silkcode.lookup.data.source.local.AppDatabase;
import androidx.datastore.core.DataStore;
import androidx.datastore.preferences.core.Preferences;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import kotlinx.coroutines.CoroutineScope;

public abstract class FeatureModule implements Factory {
  public static AccountRepository provideFeature(FeatureFactory factory, Context appContext,
      ReaderApi readerApi, TranslationApi translationApi, DataStore<Preferences> mainStore,
      AppDatabase appDatabase, SettingsStore settingsStore, DocumentsRepository documentsRepository,
      Logger logger, CoroutineScope processScope) {
    // All nine arguments go to createAccountRepository in declared order, and
    // checkNotNullFromProvides throws NullPointerException if that method returns null.
    return Preconditions.checkNotNullFromProvides(factory.createAccountRepository(appContext, readerApi, translationApi, mainStore, appDatabase, settingsStore, documentsRepository, logger, processScope));
  }
}
