/*
 * Reads and writes the items and entry_records tables through suspend calls and one observable
 * query. Every write runs its SQL inside a transaction, so a whole batch commits or none of it
 * does. Insert and update bind each entity's columns by position through adapters built once in
 * the constructor. The three id-list methods build their IN list at call time, with one
 * placeholder per id. observeAll re-runs its query and emits a fresh list whenever the items table
 * changes.
 */
package app.version.store;

import android.database.Cursor;
import androidx.annotation.NonNull;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;
import app.model.EntryRecord;
import app.model.ItemEntity;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.Flow;

/**
 * Data access for the items table, the reader's library, and entry_records, the items listed in each
 * publication.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class ItemDao_Impl implements ItemDao {
  private final RoomDatabase __db;

  // Used by insert. It binds id, remoteId, title and mimetype to the four placeholders in that
  // order.
  private final EntityInsertionAdapter<ItemEntity> __insertionAdapterOfItemEntity;

  private final EntityInsertionAdapter<EntryRecord> __insertionAdapterOfEntryRecord;

  private final EntityDeletionOrUpdateAdapter<ItemEntity> __updateAdapterOfItemEntity;

  public ItemDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfItemEntity = new EntityInsertionAdapter<ItemEntity>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // nullif turns an id of 0 into NULL, so an entity with id 0 is stored with no id of its
        // own and the table's key definition decides the value. OR ABORT makes a conflict fail the
        // statement with an exception.
        return "INSERT OR ABORT INTO `items` (`id`,`remoteId`,`title`,`mimetype`) VALUES (nullif(?, 0),?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final ItemEntity entity) {
        statement.bindLong(1, entity.getId());
        // remoteId and mimetype are nullable and are bound as SQL NULL when absent. title is bound
        // as a string with no null check.
        if (entity.getRemoteId() == null) {
          statement.bindNull(2);
        } else {
          statement.bindLong(2, entity.getRemoteId());
        }
        statement.bindString(3, entity.getTitle());
        if (entity.getMimetype() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getMimetype());
        }
      }
    };
    this.__insertionAdapterOfEntryRecord = new EntityInsertionAdapter<EntryRecord>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // OR IGNORE skips a record that conflicts with a table constraint instead of failing.
        // Inserting a pair that breaks such a constraint leaves the existing row and raises
        // nothing.
        return "INSERT OR IGNORE INTO `entry_records` (`itemId`,`refId`) VALUES (?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final EntryRecord entity) {
        statement.bindLong(1, entity.getItemId());
        statement.bindLong(2, entity.getRefId());
      }
    };
    this.__updateAdapterOfItemEntity = new EntityDeletionOrUpdateAdapter<ItemEntity>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // The fifth placeholder is the WHERE id. Binding the same id to the first keeps the key
        // unchanged. An entity whose id matches no row changes nothing and raises nothing.
        return "UPDATE OR ABORT `items` SET `id` = ?,`remoteId` = ?,`title` = ?,`mimetype` = ? WHERE `id` = ?";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final ItemEntity entity) {
        statement.bindLong(1, entity.getId());
        if (entity.getRemoteId() == null) {
          statement.bindNull(2);
        } else {
          statement.bindLong(2, entity.getRemoteId());
        }
        statement.bindString(3, entity.getTitle());
        if (entity.getMimetype() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getMimetype());
        }
        statement.bindLong(5, entity.getId());
      }
    };
  }

  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public Object clearRemoteIdsExcept(@NonNull final long[] remoteIds,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() {
        // The SQL is built per call because the placeholder count must equal the array length. For
        // example, three remote ids give NOT IN (?,?,?), bound at indexes 1 to 3 by the loop
        // below.
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("UPDATE items SET remoteId = NULL WHERE remoteId NOT IN (");
        final int _inputSize = remoteIds.length;
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
        int _argIndex = 1;
        for (long _item : remoteIds) {
          _stmt.bindLong(_argIndex, _item);
          _argIndex++;
        }
        __db.beginTransaction();
        try {
          // Rows whose remoteId is already NULL are not touched, because NULL NOT IN (...) is
          // never true in SQL.
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Flow observeAll() {
    final String _sql = "SELECT * FROM items";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Passing false means the query is not wrapped in a transaction. Because items is listed, any
    // write to that table re-runs the callable and emits a new list.
    return CoroutinesRoom.createFlow(__db, false, new String[] {"items"}, new Callable<List<ItemEntity>>() {
      @Override
      @NonNull
      public List<ItemEntity> call() {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfRemoteId = CursorUtil.getColumnIndexOrThrow(_cursor, "remoteId");
          final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
          final int _cursorIndexOfMimetype = CursorUtil.getColumnIndexOrThrow(_cursor, "mimetype");
          // The list is sized from the cursor's row count, and rows are added in cursor order.
          final List<ItemEntity> _result = new ArrayList<ItemEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final Long _tmpRemoteId;
            // remoteId and mimetype are checked with isNull first, so a stored NULL becomes null
            // rather than a primitive default.
            if (_cursor.isNull(_cursorIndexOfRemoteId)) {
              _tmpRemoteId = null;
            } else {
              _tmpRemoteId = _cursor.getLong(_cursorIndexOfRemoteId);
            }
            final String _tmpTitle;
            _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            final String _tmpMimetype;
            if (_cursor.isNull(_cursorIndexOfMimetype)) {
              _tmpMimetype = null;
            } else {
              _tmpMimetype = _cursor.getString(_cursorIndexOfMimetype);
            }
            final ItemEntity _item = new ItemEntity(_tmpId,_tmpRemoteId,_tmpTitle,_tmpMimetype);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The statement is acquired once for the flow and released only when this callable is
      // finalized, because the callable can run many times.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public Object update(@NonNull final ItemEntity[] items,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() {
        __db.beginTransaction();
        try {
          // handleMultiple runs the UPDATE once per item. An exception on any item skips
          // setTransactionSuccessful, so the items updated earlier in the same call roll back too.
          __updateAdapterOfItemEntity.handleMultiple(items);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object insert(@NonNull final ItemEntity[] items,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() {
        __db.beginTransaction();
        try {
          // With OR ABORT, a conflict on any item throws before the transaction is marked
          // successful. For example, insert(a, b) where b conflicts leaves neither a nor b in the
          // table.
          __insertionAdapterOfItemEntity.insert(items);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object deleteEntryRecords(@NonNull final long[] itemIds,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() {
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("DELETE FROM entry_records WHERE itemId IN (");
        // One placeholder per item id, in the same way as clearRemoteIdsExcept. Ids that have no
        // records delete nothing and raise no error.
        final int _inputSize = itemIds.length;
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
        int _argIndex = 1;
        for (long _item : itemIds) {
          _stmt.bindLong(_argIndex, _item);
          _argIndex++;
        }
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object insertEntryRecords(@NonNull final EntryRecord[] records,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() {
        __db.beginTransaction();
        try {
          // Each record runs the OR IGNORE insert. Skipped duplicates do not throw, so the
          // transaction still commits the rest of the batch.
          __insertionAdapterOfEntryRecord.insert(records);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object delete(@NonNull final long[] ids,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() {
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("DELETE FROM items WHERE id IN (");
        // The IN list is sized from ids at call time. Ids absent from items delete nothing, and
        // this statement touches only the items table.
        final int _inputSize = ids.length;
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
        int _argIndex = 1;
        for (long _item : ids) {
          _stmt.bindLong(_argIndex, _item);
          _argIndex++;
        }
        __db.beginTransaction();
        try {
          // executeUpdateDelete returns the number of affected rows, but that count is discarded,
          // so callers cannot tell how many rows were removed.
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }
}
