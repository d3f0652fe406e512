/*
 * Creates the PageDataRepository by delegating to FeatureFactory with the application context, the
 * DocumentApi client, the database, a Dispatcher, the settings store and a CoroutineScope named
 * processScope.
 */
package app.di;

import android.content.Context;

import api.DocumentApi;
import app.data.PageDataRepository;
import app.data.SettingsStore;
import de.silkcode.lookup.data.source.local.AppDatabase;
import app.util.Dispatcher;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import kotlinx.coroutines.CoroutineScope;

public abstract class PageDataRepositoryModule implements Factory {
  public static PageDataRepository providePageDataRepository(FeatureFactory factory, Context appContext,
      DocumentApi documentApi, AppDatabase appDatabase, Dispatcher dispatcher,
      SettingsStore settingsStore, CoroutineScope processScope) {
    // Arguments are forwarded in declared order, and checkNotNullFromProvides throws
    // NullPointerException if createPageDataRepository returns null.
    return Preconditions.checkNotNullFromProvides(factory.createPageDataRepository(appContext, documentApi, appDatabase, dispatcher, settingsStore, processScope));
  }
}
