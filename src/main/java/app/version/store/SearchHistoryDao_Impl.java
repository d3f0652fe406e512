/*
 * Implements SearchHistoryDao against a RoomDatabase for the search_history table, whose rows map
 * to SearchHistoryEntity as id, query and date. getAll returns a Flow that runs its one query
 * again whenever search_history is written through this database. Writes suspend, and each runs
 * its statement inside a transaction. Inserts go through one EntityInsertionAdapter built in the
 * constructor. delete turns its entities into an id array and hands it to deleteByIds, so both
 * ways of removing rows run the same SQL.
 */
package app.version.store;

import android.database.Cursor;
import androidx.annotation.NonNull;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;
import app.model.SearchHistoryEntity;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.Flow;

/**
 * Data access for the search_history table.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class SearchHistoryDao_Impl implements SearchHistoryDao {
  private final RoomDatabase __db;

  // Built once in the constructor and shared by every insert call; the adapter compiles the text
  // from createQuery and calls bind for each entity it writes.
  private final EntityInsertionAdapter<SearchHistoryEntity> __insertionAdapterOfSearchHistoryEntity;

  public SearchHistoryDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfSearchHistoryEntity = new EntityInsertionAdapter<SearchHistoryEntity>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // nullif(?, 0) turns a bound id of 0 into NULL, while any other id is written as given;
        // with OR REPLACE, a row that clashes with an existing key replaces it instead of failing.
        return "INSERT OR REPLACE INTO `search_history` (`id`,`query`,`date`) VALUES (nullif(?, 0),?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final SearchHistoryEntity entity) {
        // Bind indexes follow the column list of the query above: 1 is id, 2 is query, 3 is date.
        statement.bindLong(1, entity.getId());
        statement.bindString(2, entity.getQuery());
        statement.bindLong(3, entity.getDate());
      }
    };
  }

  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public Flow getAll() {
    final String _sql = "SELECT * FROM search_history ORDER BY date DESC, id DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The false argument reads outside a transaction. The table array lists search_history, so
    // each insert or delete through this DAO makes the Flow run the query again and emit a new
    // list.
    return CoroutinesRoom.createFlow(__db, false, new String[] {"search_history"}, new Callable<List<SearchHistoryEntity>>() {
      @Override
      @NonNull
      public List<SearchHistoryEntity> call() {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfQuery = CursorUtil.getColumnIndexOrThrow(_cursor, "query");
          final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
          // The list is sized from the cursor's row count; an empty table yields an empty list,
          // not null.
          final List<SearchHistoryEntity> _result = new ArrayList<SearchHistoryEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final String _tmpQuery;
            _tmpQuery = _cursor.getString(_cursorIndexOfQuery);
            final long _tmpDate;
            _tmpDate = _cursor.getLong(_cursorIndexOfDate);
            final SearchHistoryEntity _item = new SearchHistoryEntity(_tmpId,_tmpQuery,_tmpDate);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The acquired statement belongs to this Callable and is reused by every re-query. It is
        // released only when the Callable is collected, so it must not be released after each
        // call.
        _statement.release();
      }
    });
  }

  @Override
  public Object insert(final SearchHistoryEntity entity,
      final Continuation<? super Unit> $completion) {
    // The true argument marks this as work done in a transaction, and the body also opens its own
    // transaction around the insert.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() {
        __db.beginTransaction();
        try {
          __insertionAdapterOfSearchHistoryEntity.insert(entity);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object delete(@NonNull final SearchHistoryEntity[] entities,
      final Continuation<? super Unit> $completion) {
    // Deleting an entity deletes the row with its id.
    final long[] _ids = new long[entities.length];
    // Only the id of each entity is copied; for entities with ids 4 and 9 the array is {4, 9},
    // whatever their query or date.
    for (int _i = 0; _i < entities.length; _i++) {
      _ids[_i] = entities[_i].getId();
    }
    // The result of deleteByIds is returned as is, so the caller suspends until that delete has
    // finished.
    return deleteByIds(_ids, $completion);
  }

  @Override
  public Object deleteByIds(@NonNull final long[] ids,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() {
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("DELETE FROM search_history WHERE id IN (");
        final int _inputSize = ids.length;
        // For ids {4, 9} this builds "DELETE FROM search_history WHERE id IN (?,?)"; each element
        // gets its own placeholder, duplicates included.
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        // The statement is compiled on each call because its placeholder count follows ids.length.
        final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
        int _argIndex = 1;
        // Values are bound in array order from index 1, so 4 goes to placeholder 1 and 9 to
        // placeholder 2.
        for (long _item : ids) {
          _stmt.bindLong(_argIndex, _item);
          _argIndex++;
        }
        // The binding above runs outside the transaction; only the execution is inside it, and no
        // rows are changed unless setTransactionSuccessful is reached.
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
}
