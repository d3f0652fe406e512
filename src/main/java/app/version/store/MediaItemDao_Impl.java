/*
 * Stores MediaItem rows in the activation_codes table through Room: saves replace on conflict,
 * updates and deletes match rows by code, clear empties the table, and reads return all rows
 * sorted by position and then code. One binder fills both the insert and the update statement, and
 * one reader maps cursor rows for both the one-shot read and the observed Flow. Every write runs
 * in its own transaction, and because the Flow watches activation_codes, each write that changes
 * rows makes observeAll query and emit the full list again.
 */
package app.version.store;

import android.database.Cursor;
import androidx.annotation.NonNull;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.Flow;
import model.MediaItem;

/**
 * Data access for the activation_codes table, the activation codes entered on this device.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class MediaItemDao_Impl implements MediaItemDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<MediaItem> __insertionAdapterOfMediaItem;

  private final EntityDeletionOrUpdateAdapter<MediaItem> __deletionAdapterOfMediaItem;

  private final EntityDeletionOrUpdateAdapter<MediaItem> __updateAdapterOfMediaItem;

  private final SharedSQLiteStatement __preparedStmtOfClear;

  public MediaItemDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    // INSERT OR REPLACE: saving an item whose row collides with a stored one removes the stored
    // row and writes all seven columns from the new item, so no field of the old row survives.
    this.__insertionAdapterOfMediaItem = new EntityInsertionAdapter<MediaItem>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        return "INSERT OR REPLACE INTO `activation_codes` (`code`,`key`,`name`,`isTrial`,`isDeleted`,`errorMessage`,`position`) VALUES (?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final MediaItem entity) {
        bindMediaItem(statement, entity);
      }
    };
    // Deletes by code alone; the other fields of the passed item are not compared, so a stale copy
    // still removes the stored row.
    this.__deletionAdapterOfMediaItem = new EntityDeletionOrUpdateAdapter<MediaItem>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        return "DELETE FROM `activation_codes` WHERE `code` = ?";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final MediaItem entity) {
        statement.bindString(1, entity.getCode());
      }
    };
    // Binds the same seven values as the insert plus code again at index 8 for the WHERE clause;
    // since code is set to the value it is matched by, an update never renames a row, and an item
    // whose code is not stored changes nothing.
    this.__updateAdapterOfMediaItem = new EntityDeletionOrUpdateAdapter<MediaItem>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        return "UPDATE OR ABORT `activation_codes` SET `code` = ?,`key` = ?,`name` = ?,`isTrial` = ?,`isDeleted` = ?,`errorMessage` = ?,`position` = ? WHERE `code` = ?";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final MediaItem entity) {
        bindMediaItem(statement, entity);
        statement.bindString(8, entity.getCode());
      }
    };
    this.__preparedStmtOfClear = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        return "DELETE FROM activation_codes";
      }
    };
  }

  // Indexes 1 to 7 follow the column order shared by the INSERT and UPDATE statements, which is
  // why one binder serves both; key and errorMessage bind SQL NULL when absent, and the two flags
  // are stored as 1 or 0, e.g. isTrial true binds 1.
  private static void bindMediaItem(final SupportSQLiteStatement statement, final MediaItem entity) {
    statement.bindString(1, entity.getCode());
    if (entity.getKey() == null) {
      statement.bindNull(2);
    } else {
      statement.bindString(2, entity.getKey());
    }
    statement.bindString(3, entity.getName());
    statement.bindLong(4, entity.isTrial() ? 1 : 0);
    statement.bindLong(5, entity.isDeleted() ? 1 : 0);
    if (entity.getErrorMessage() == null) {
      statement.bindNull(6);
    } else {
      statement.bindString(6, entity.getErrorMessage());
    }
    statement.bindLong(7, entity.getPosition());
  }

  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  // Maps every row of an already bound query to a MediaItem and closes the cursor, but leaves
  // releasing the query to the caller, because observeAll reruns the same query on each change. A
  // flag reads true for any non-zero value.
  private List<MediaItem> readAll(final RoomSQLiteQuery _statement) {
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfCode = CursorUtil.getColumnIndexOrThrow(_cursor, "code");
      final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(_cursor, "key");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfIsTrial = CursorUtil.getColumnIndexOrThrow(_cursor, "isTrial");
      final int _cursorIndexOfIsDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "isDeleted");
      final int _cursorIndexOfErrorMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "errorMessage");
      final int _cursorIndexOfPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "position");
      final List<MediaItem> _result = new ArrayList<MediaItem>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final String _tmpCode = _cursor.getString(_cursorIndexOfCode);
        final String _tmpKey = _cursor.isNull(_cursorIndexOfKey) ? null : _cursor.getString(_cursorIndexOfKey);
        final String _tmpName = _cursor.getString(_cursorIndexOfName);
        final boolean _tmpIsTrial = _cursor.getInt(_cursorIndexOfIsTrial) != 0;
        final boolean _tmpIsDeleted = _cursor.getInt(_cursorIndexOfIsDeleted) != 0;
        final String _tmpErrorMessage = _cursor.isNull(_cursorIndexOfErrorMessage) ? null : _cursor.getString(_cursorIndexOfErrorMessage);
        final long _tmpPosition = _cursor.getLong(_cursorIndexOfPosition);
        _result.add(new MediaItem(_tmpCode,_tmpKey,_tmpName,_tmpIsTrial,_tmpIsDeleted,_tmpErrorMessage,_tmpPosition));
      }
      return _result;
    } finally {
      _cursor.close();
    }
  }

  @Override
  public Flow observeAll() {
    final String _sql = "SELECT * FROM activation_codes ORDER BY position, code";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The Flow reruns readAll whenever activation_codes changes; the pooled query is released only
    // in finalize because every rerun needs it. Ordering example: rows (position 2, code b), (1,
    // c), (1, a) are emitted as a, c, b.
    return CoroutinesRoom.createFlow(__db, false, new String[] {"activation_codes"}, new Callable<List<MediaItem>>() {
      @Override
      @NonNull
      public List<MediaItem> call() {
        return readAll(_statement);
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public Object getAll(final Continuation<? super List<MediaItem>> $completion) {
    final String _sql = "SELECT * FROM activation_codes ORDER BY position, code";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // One-shot read of the same sorted list; the query is released right after the single readAll,
    // and the cancellation signal lets cancelling the caller stop the query.
    return CoroutinesRoom.execute(__db, false, DBUtil.createCancellationSignal(), new Callable<List<MediaItem>>() {
      @Override
      @NonNull
      public List<MediaItem> call() {
        try {
          return readAll(_statement);
        } finally {
          _statement.release();
        }
      }
    }, $completion);
  }

  @Override
  public Object save(@NonNull final MediaItem[] items,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() {
        // All items are inserted in one transaction, so if any insert throws, none of them is
        // kept.
        __db.beginTransaction();
        try {
          __insertionAdapterOfMediaItem.insert(items);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object update(@NonNull final MediaItem[] items,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() {
        __db.beginTransaction();
        try {
          // handleMultiple runs the update statement once per item within this transaction; a
          // failing row, such as one whose new values break a constraint under OR ABORT, rolls
          // back the whole batch because setTransactionSuccessful is never reached.
          __updateAdapterOfMediaItem.handleMultiple(items);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object delete(@NonNull final MediaItem[] items,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() {
        __db.beginTransaction();
        try {
          // Each item's code drives one DELETE; a code with no stored row deletes nothing and
          // raises no error.
          __deletionAdapterOfMediaItem.handleMultiple(items);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object clear(final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() {
        // Empties the table in one statement; if rows were removed, observeAll then emits an empty
        // list.
        final SupportSQLiteStatement _stmt = __preparedStmtOfClear.acquire();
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
          __preparedStmtOfClear.release(_stmt);
        }
      }
    }, $completion);
  }
}
