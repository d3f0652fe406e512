/*
 * Creates the AppDatabase through DatabaseFactory from the application context, a CacheStore and a
 * CoroutineScope named ioScope. A null database raises NullPointerException instead of being
 * injected.
 */
package app.di;

import android.content.Context;

import app.cache.CacheStore;
import de.silkcode.lookup.data.source.local.AppDatabase;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import kotlinx.coroutines.CoroutineScope;

public abstract class DatabaseModule implements Factory {
  public static AppDatabase provideAppDatabase(DatabaseFactory factory, Context appContext,
      CacheStore cacheStore, CoroutineScope ioScope) {
    return Preconditions.checkNotNullFromProvides(factory.createDatabase(appContext, cacheStore, ioScope));
  }
}
