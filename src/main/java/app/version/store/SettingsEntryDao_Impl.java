/*
 * Implements SettingsEntryDao against a RoomDatabase for settings_entries, mapping each row to a
 * SettingsEntry with seven columns. loadAll and find are one-shot suspending reads. Both share
 * readAll to turn a cursor into entries. Each read acquires its own query, binds it, and releases
 * it after readAll returns or throws. save upserts through one insertion adapter built in the
 * constructor, inside a transaction.
 */
package app.version.store;

import android.database.Cursor;
import android.os.CancellationSignal;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;
import entity.SettingsEntry;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * Data access for the settings_entries table.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class SettingsEntryDao_Impl implements SettingsEntryDao {
  private final RoomDatabase __db;

  // Built once and reused by every save call.
  private final EntityInsertionAdapter<SettingsEntry> __insertionAdapterOfSettingsEntry;

  public SettingsEntryDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfSettingsEntry = new EntityInsertionAdapter<SettingsEntry>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // Unlike an id of 0 passed through nullif, the id here is written exactly as given, so 0
        // is stored as 0; OR REPLACE swaps out any row that clashes on a key.
        return "INSERT OR REPLACE INTO `settings_entries` (`id`,`name`,`value`,`enabled`,`minLimit`,`maxLimit`,`initialPage`) VALUES (?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final SettingsEntry entity) {
        statement.bindLong(1, entity.getId());
        statement.bindString(2, entity.getName());
        statement.bindLong(3, entity.getValue());
        // Booleans are stored as 1 or 0, and readAll reads them back as true for any non-zero
        // value.
        statement.bindLong(4, entity.getEnabled() ? 1 : 0);
        statement.bindLong(5, entity.getMinLimit());
        statement.bindLong(6, entity.getMaxLimit());
        statement.bindLong(7, entity.getInitialPage() ? 1 : 0);
      }
    };
  }

  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  // Reads columns by name, so their order in the table does not matter, and returns an empty list
  // when the cursor has no rows. The statement is not released here; each caller owns and releases
  // it.
  private List<SettingsEntry> readAll(final RoomSQLiteQuery _statement) {
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfValue = CursorUtil.getColumnIndexOrThrow(_cursor, "value");
      final int _cursorIndexOfEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "enabled");
      final int _cursorIndexOfMinLimit = CursorUtil.getColumnIndexOrThrow(_cursor, "minLimit");
      final int _cursorIndexOfMaxLimit = CursorUtil.getColumnIndexOrThrow(_cursor, "maxLimit");
      final int _cursorIndexOfInitialPage = CursorUtil.getColumnIndexOrThrow(_cursor, "initialPage");
      final List<SettingsEntry> _result = new ArrayList<SettingsEntry>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        // A stored enabled or initialPage of 2 also reads as true, because only 0 maps to false.
        _result.add(new SettingsEntry(_cursor.getLong(_cursorIndexOfId), _cursor.getString(_cursorIndexOfName),
            _cursor.getInt(_cursorIndexOfValue), _cursor.getInt(_cursorIndexOfEnabled) != 0,
            _cursor.getInt(_cursorIndexOfMinLimit), _cursor.getInt(_cursorIndexOfMaxLimit),
            _cursor.getInt(_cursorIndexOfInitialPage) != 0));
      }
      return _result;
    } finally {
      _cursor.close();
    }
  }

  @Override
  public Object loadAll(final Continuation<? super List<SettingsEntry>> $completion) {
    final String _sql = "SELECT * FROM settings_entries ORDER BY id";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The signal is passed to execute so that cancelling the calling coroutine can stop the
    // running query.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // The false argument runs the read outside a transaction.
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<SettingsEntry>>() {
      @Override
      @NonNull
      public List<SettingsEntry> call() {
        try {
          return readAll(_statement);
        } finally {
          // Released in finally, so the statement is given back even if readAll throws; each call
          // acquires a fresh one.
          _statement.release();
        }
      }
    }, $completion);
  }

  @Override
  public Object find(final long id, final Continuation<? super SettingsEntry> $completion) {
    final String _sql = "SELECT * FROM settings_entries WHERE id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    // The id is bound before the work is scheduled, so the Callable only runs the query.
    _statement.bindLong(1, id);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<SettingsEntry>() {
      @Override
      @Nullable
      public SettingsEntry call() {
        try {
          // id is the primary key, so there is at most one row.
          final List<SettingsEntry> _rows = readAll(_statement);
          // An empty result maps to null; otherwise the first row is returned.
          return _rows.isEmpty() ? null : _rows.get(0);
        } finally {
          _statement.release();
        }
      }
    }, $completion);
  }

  @Override
  public Object save(final SettingsEntry entry, final Continuation<? super Unit> $completion) {
    // One insert inside a transaction; an existing row with the same key is replaced, not updated
    // field by field.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() {
        __db.beginTransaction();
        try {
          __insertionAdapterOfSettingsEntry.insert(entry);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }
}
