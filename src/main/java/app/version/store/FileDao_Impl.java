/*
 * Clears pdfPath and htmlPath on every row of document_files as one suspend call. One shared
 * UPDATE statement is built in the constructor. Each call acquires it, runs it inside a
 * transaction on Room's coroutine write path, and hands it back.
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
 * Data access for the document_files table.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class FileDao_Impl implements FileDao {
  private final RoomDatabase __db;

  // Compiled once and reused across calls. Every acquire must be paired with a release, or the
  // next call cannot take this statement again.
  private final SharedSQLiteStatement __preparedStmtOfReset;

  public FileDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__preparedStmtOfReset = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "UPDATE document_files SET pdfPath = NULL, htmlPath = NULL";
        return _query;
      }
    };
  }

  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public Object reset(final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() {
        // With an empty table the update touches no rows and still commits normally.
        final SupportSQLiteStatement _stmt = __preparedStmtOfReset.acquire();
        try {
          __db.beginTransaction();
          try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            __db.endTransaction();
          }
        } finally {
          // Released in the outer finally, so a failing update or transaction still returns the
          // statement for reuse.
          __preparedStmtOfReset.release(_stmt);
        }
      }
    }, $completion);
  }
}
