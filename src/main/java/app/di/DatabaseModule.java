package app.di;

import android.content.Context;

import app.cache.CacheStore;
import de.silkcode.lookup.data.source.local.AppDatabase;

public abstract class DatabaseModule implements N7.e_2 {
  /**
   * The arguments reach createDatabase in the same order they are declared here.
   */
  public static AppDatabase provideAppDatabase(DatabaseFactory factory, Context appContext,
      CacheStore cacheStore, Ma.L_2 ioScope) {
    return N7.d_2.c(factory.createDatabase(appContext, cacheStore, ioScope));
  }
}
