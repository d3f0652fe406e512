/*
 * Empties the cache table with one prepared DELETE, which is shared across calls and run inside a
 * transaction away from the caller's coroutine.
 */
package app.version.store;

import androidx.annotation.NonNull;
import androidx.room.CoroutinesRoom;
import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * Data access for the cache table.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class CacheDao_Impl implements CacheDao {
  private final RoomDatabase __db;

  private final SharedSQLiteStatement __preparedStmtOfClear;

  public CacheDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    // A SharedSQLiteStatement compiles the DELETE once and hands it out per call instead of
    // compiling it each time.
    this.__preparedStmtOfClear = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "DELETE FROM cache";
        return _query;
      }
    };
  }

  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public Object clear(final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() {
        final SupportSQLiteStatement _stmt = __preparedStmtOfClear.acquire();
        try {
          // The transaction sits inside the acquire block, so a failed delete rolls back and the
          // outer finally still returns the statement.
          __db.beginTransaction();
          try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            __db.endTransaction();
          }
        } finally {
          // Runs even when the delete throws, so the shared statement is always returned.
          __preparedStmtOfClear.release(_stmt);
        }
      }
    }, $completion);
  }
}
