/*
 * Builds a Room database for AppDatabase over the file app.db; each call returns a new database
 * object, so callers keep one.
 */
package app.di;

import android.content.Context;

import androidx.room.Room;

import app.cache.CacheStore;
import de.silkcode.lookup.data.source.local.AppDatabase;
import kotlinx.coroutines.CoroutineScope;

/** Opens the app's database file. */
public class DatabaseFactory {
  public AppDatabase createDatabase(Context context, CacheStore cacheStore, CoroutineScope ioScope) {
    return Room.databaseBuilder(context, AppDatabase.class, "app.db").build();
  }
}
