/*
 * Implements TaskDao against a RoomDatabase for the tasks table, where rows are keyed by id and
 * format. Enums are stored as their constant names and parsed back with valueOf. folderId is the
 * only column that can be NULL. observeTasks and find share readAll for mapping cursor rows. save
 * upserts through an insertion adapter, and updateState runs a reusable UPDATE; both writes happen
 * inside a transaction.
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
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;
import app.model2.Format;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.Flow;
import model.TaskModel;

/**
 * Data access for the tasks table.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class TaskDao_Impl implements TaskDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<TaskModel> __insertionAdapterOfTaskModel;

  // Compiled once. acquire hands out the statement, and release returns it so that later calls can
  // reuse it.
  private final SharedSQLiteStatement __preparedStmtOfUpdateState;

  public TaskDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfTaskModel = new EntityInsertionAdapter<TaskModel>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        return "INSERT OR REPLACE INTO `tasks` (`id`,`format`,`name`,`type`,`tags`,`folderId`,`state`) VALUES (?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final TaskModel entity) {
        statement.bindLong(1, entity.getId());
        // format and state are written with name(), so renaming an enum constant leaves older rows
        // holding a name that valueOf can no longer parse.
        statement.bindString(2, entity.getFormat().name());
        statement.bindString(3, entity.getName());
        statement.bindString(4, entity.getType());
        statement.bindString(5, entity.getTags());
        // A null folderId is bound as SQL NULL, not as 0.
        if (entity.getFolderId() == null) {
          statement.bindNull(6);
        } else {
          statement.bindLong(6, entity.getFolderId());
        }
        statement.bindString(7, entity.getState().name());
      }
    };
    this.__preparedStmtOfUpdateState = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // The placeholder order is state first, then id, which is the reverse of the parameter
        // order of updateState.
        final String _query = "UPDATE tasks SET state = ? WHERE id = ?";
        return _query;
      }
    };
  }

  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  // Returns an empty list for an empty cursor and leaves releasing the statement to the caller.
  private List<TaskModel> readAll(final RoomSQLiteQuery _statement) {
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfFormat = CursorUtil.getColumnIndexOrThrow(_cursor, "format");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfTags = CursorUtil.getColumnIndexOrThrow(_cursor, "tags");
      final int _cursorIndexOfFolderId = CursorUtil.getColumnIndexOrThrow(_cursor, "folderId");
      final int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(_cursor, "state");
      final List<TaskModel> _result = new ArrayList<TaskModel>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final Long _tmpFolderId;
        // getLong cannot report NULL, so the column is checked first and a NULL is kept as a null
        // Long.
        if (_cursor.isNull(_cursorIndexOfFolderId)) {
          _tmpFolderId = null;
        } else {
          _tmpFolderId = _cursor.getLong(_cursorIndexOfFolderId);
        }
        // valueOf throws IllegalArgumentException for a stored name that matches no constant,
        // which makes the whole read fail rather than skip that row.
        _result.add(new TaskModel(_cursor.getLong(_cursorIndexOfId),
            Format.valueOf(_cursor.getString(_cursorIndexOfFormat)),
            _cursor.getString(_cursorIndexOfName), _cursor.getString(_cursorIndexOfType),
            _cursor.getString(_cursorIndexOfTags), _tmpFolderId,
            TaskModel.State.valueOf(_cursor.getString(_cursorIndexOfState))));
      }
      return _result;
    } finally {
      _cursor.close();
    }
  }

  @Override
  public Flow<List<TaskModel>> observeTasks() {
    // The format column holds names, so rows sharing an id are sorted by those names as text, not
    // by the order the constants are declared in.
    final String _sql = "SELECT * FROM tasks ORDER BY id, format";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return CoroutinesRoom.createFlow(__db, false, new String[] {"tasks"}, new Callable<List<TaskModel>>() {
      @Override
      @NonNull
      public List<TaskModel> call() {
        return readAll(_statement);
      }

      @Override
      protected void finalize() {
        // The statement is reused by every re-query of this Flow, so it is released only when the
        // Callable is collected.
        _statement.release();
      }
    });
  }

  @Override
  public Object find(final long id, final Format format,
      final Continuation<? super TaskModel> $completion) {
    final String _sql = "SELECT * FROM tasks WHERE id = ? AND format = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    _statement.bindLong(1, id);
    // Bound as the constant's name, so it matches what the adapter writes.
    _statement.bindString(2, format.name());
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<TaskModel>() {
      @Override
      @Nullable
      public TaskModel call() {
        try {
          // id and format are the primary key, so there is at most one row.
          final List<TaskModel> _rows = readAll(_statement);
          // An empty result maps to null; otherwise the single row is returned.
          return _rows.isEmpty() ? null : _rows.get(0);
        } finally {
          _statement.release();
        }
      }
    }, $completion);
  }

  @Override
  public Object save(final TaskModel task, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() {
        __db.beginTransaction();
        try {
          __insertionAdapterOfTaskModel.insert(task);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object updateState(final long id, final TaskModel.State state,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() {
        // The statement is bound before the transaction starts; the outer finally returns it to
        // the shared pool even if the update throws.
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateState.acquire();
        _stmt.bindString(1, state.name());
        _stmt.bindLong(2, id);
        try {
          __db.beginTransaction();
          try {
            // An id with no rows changes nothing and returns normally; the count of updated rows
            // is discarded.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            __db.endTransaction();
          }
        } finally {
          __preparedStmtOfUpdateState.release(_stmt);
        }
      }
    }, $completion);
  }
}
