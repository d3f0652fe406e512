/*
 * Carries out each PublicationDao operation by binding parameters into SQL statements and turning
 * cursor rows into PublicationEntity objects. One-shot reads and writes go through
 * CoroutinesRoom.execute, so callers suspend until the work is done. observeAll and observeById
 * instead return flows that re-run their query whenever the tables they name change. Writes run
 * inside a begin, mark-successful, end transaction, so a failure before the mark rolls the change
 * back. The insert and update adapters and the two shared cover-status statements are built once
 * in the constructor and reused, and observeById loads the matching document rows through
 * __fetchRelationshipDocuments.
 */
package app.version.store;

import android.database.Cursor;
import android.os.CancellationSignal;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomDatabaseKt;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;
import androidx.collection.LongSparseArray;
import androidx.room.util.RelationUtil;
import app.database.Converters;
import app.model2.CoverLoadingStatus;
import app.model2.Format;
import app.remote.dto.RemoteRef;
import dto.PublicationDto;
import entity.DocumentEntity;
import entity.PublicationEntity;
import entity.PublicationWithDocuments;
import java.util.Map;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.Flow;

/**
 * Data access for the publications table; a publication is read with its rows of the documents
 * table.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class PublicationDao_Impl implements PublicationDao {
  private final RoomDatabase __db;

  // Maps CoverLoadingStatus to and from the text stored in the coverLoadingStatus column, both
  // when binding and when reading rows.
  private final Converters __converters = new Converters();

  // Writes whole entities with INSERT OR REPLACE, so a row that clashes on a unique constraint is
  // replaced instead of raising an error.
  private final EntityInsertionAdapter<PublicationEntity> __insertionAdapterOfPublicationEntity;

  // Updates the stored row matched by id. Under OR ABORT, a constraint failure stops the statement
  // and raises an error instead of being skipped.
  private final EntityDeletionOrUpdateAdapter<PublicationEntity> __updateAdapterOfPublicationEntity;

  // Reused between calls: acquire hands the statement out and release returns it, so every use
  // must end with a release.
  private final SharedSQLiteStatement __preparedStmtOfUpdateCoverStatus;

  private final SharedSQLiteStatement __preparedStmtOfReset;

  public PublicationDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfPublicationEntity = new EntityInsertionAdapter<PublicationEntity>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // The five placeholders follow the column order, and bind fills slots 1 to 5 in that same
        // order.
        return "INSERT OR REPLACE INTO `publications` (`id`,`version`,`title`,`description`,`coverLoadingStatus`) VALUES (?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final PublicationEntity entity) {
        statement.bindLong(1, entity.getId());
        statement.bindLong(2, entity.getVersion());
        statement.bindString(3, entity.getTitle());
        // A null description is bound as SQL NULL, because bindString rejects null.
        if (entity.getDescription() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getDescription());
        }
        statement.bindString(5, __converters.coverLoadingStatusToString(entity.getCoverLoadingStatus()));
      }
    };
    this.__updateAdapterOfPublicationEntity = new EntityDeletionOrUpdateAdapter<PublicationEntity>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // The id is bound twice. Slot 1 rewrites id to its own value and slot 6 picks the row, so
        // an entity with no stored row updates nothing.
        return "UPDATE OR ABORT `publications` SET `id` = ?,`version` = ?,`title` = ?,`description` = ?,`coverLoadingStatus` = ? WHERE `id` = ?";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final PublicationEntity entity) {
        statement.bindLong(1, entity.getId());
        statement.bindLong(2, entity.getVersion());
        statement.bindString(3, entity.getTitle());
        if (entity.getDescription() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getDescription());
        }
        statement.bindString(5, __converters.coverLoadingStatusToString(entity.getCoverLoadingStatus()));
        statement.bindLong(6, entity.getId());
      }
    };
    this.__preparedStmtOfUpdateCoverStatus = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "UPDATE publications SET coverLoadingStatus = ? WHERE id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfReset = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "UPDATE publications SET coverLoadingStatus = ?";
        return _query;
      }
    };
  }

  // Turns stored format text back into Format. "PDF" and "HTML" map to their constants, and any
  // other text throws IllegalArgumentException, which aborts the whole read.
  private Format __Format_stringToEnum(@NonNull final String _value) {
    switch (_value) {
      case "PDF": return Format.PDF;
      case "HTML": return Format.HTML;
      default: throw new IllegalArgumentException("Can't convert value to enum, unknown value: " + _value);
    }
  }

  // Fills each list in _map, which is keyed by publication id, with the documents rows whose
  // documentId equals that key. Keys with no matching rows keep an empty list, and rows whose
  // documentId is not a key are skipped.
  private void __fetchRelationshipDocuments(final LongSparseArray<ArrayList<DocumentEntity>> _map) {
    if (_map.isEmpty()) {
      return;
    }
    // Above the bind-parameter cap, the keys are handed over in smaller maps and this method runs
    // on each, so no single IN list goes past the cap.
    if (_map.size() > RoomDatabase.MAX_BIND_PARAMETER_CNT) {
      RelationUtil.recursiveFetchLongSparseArray(_map, true, (map) -> {
        __fetchRelationshipDocuments(map);
        return Unit.INSTANCE;
      });
      return;
    }
    // Example: keys 7 and 12 give IN (?,?), with 7 bound at index 1 and 12 at index 2.
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT `id`,`documentId`,`version`,`title`,`description`,`format`,`isReading`,`page` FROM `documents` WHERE `documentId` IN (");
    final int _inputSize = _map.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (int _i = 0; _i < _map.size(); _i++) {
      final long _item = _map.keyAt(_i);
      _stmt.bindLong(_argIndex, _item);
      _argIndex++;
    }
    final Cursor _cursor = DBUtil.query(__db, _stmt, false, null);
    try {
      final int _itemKeyIndex = CursorUtil.getColumnIndex(_cursor, "documentId");
      // If the result has no documentId column, nothing is added and every list stays empty.
      if (_itemKeyIndex == -1) {
        return;
      }
      // Fixed positions are valid because the SELECT names the eight columns in exactly this
      // order.
      final int _cursorIndexOfId = 0;
      final int _cursorIndexOfDocumentId = 1;
      final int _cursorIndexOfVersion = 2;
      final int _cursorIndexOfTitle = 3;
      final int _cursorIndexOfDescription = 4;
      final int _cursorIndexOfFormat = 5;
      final int _cursorIndexOfIsReading = 6;
      final int _cursorIndexOfPage = 7;
      while (_cursor.moveToNext()) {
        final long _tmpParentKey;
        _tmpParentKey = _cursor.getLong(_itemKeyIndex);
        // Example: a row with documentId 12 is added to the list stored under key 12. A key absent
        // from _map gives null, and that row is dropped.
        final ArrayList<DocumentEntity> _tmpRelation = _map.get(_tmpParentKey);
        if (_tmpRelation != null) {
          final long _tmpId;
          _tmpId = _cursor.getLong(_cursorIndexOfId);
          final long _tmpDocumentId;
          _tmpDocumentId = _cursor.getLong(_cursorIndexOfDocumentId);
          final int _tmpVersion;
          _tmpVersion = _cursor.getInt(_cursorIndexOfVersion);
          final String _tmpTitle;
          _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
          final String _tmpDescription;
          if (_cursor.isNull(_cursorIndexOfDescription)) {
            _tmpDescription = null;
          } else {
            _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
          }
          final Format _tmpFormat;
          final String _tmp;
          if (_cursor.isNull(_cursorIndexOfFormat)) {
            _tmp = null;
          } else {
            _tmp = _cursor.getString(_cursorIndexOfFormat);
          }
          if (_tmp == null) {
            _tmpFormat = null;
          } else {
            _tmpFormat = __Format_stringToEnum(_tmp);
          }
          final boolean _tmpIsReading;
          final int _tmp_1;
          _tmp_1 = _cursor.getInt(_cursorIndexOfIsReading);
          // Any nonzero stored value reads as true, so 2 gives true and 0 gives false.
          _tmpIsReading = _tmp_1 != 0;
          final int _tmpPage;
          _tmpPage = _cursor.getInt(_cursorIndexOfPage);
          final DocumentEntity _item_1 = new DocumentEntity(_tmpId,_tmpDocumentId,_tmpVersion,_tmpTitle,_tmpDescription,_tmpFormat,_tmpIsReading,_tmpPage);
          _tmpRelation.add(_item_1);
        }
      }
    } finally {
      _cursor.close();
    }
  }

  // Reports no converters to be supplied from outside; __converters is built in place above.
  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public Flow observeAll() {
    final String _sql = "SELECT * FROM publications";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // false means no transaction is used. The flow re-runs the query each time the publications
    // table changes and emits the new list.
    return CoroutinesRoom.createFlow(__db, false, new String[] {"publications"}, new Callable<List<PublicationEntity>>() {
      @Override
      @NonNull
      public List<PublicationEntity> call() {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "version");
          final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
          final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
          final int _cursorIndexOfCoverLoadingStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "coverLoadingStatus");
          // The list is sized to the row count, so an empty table yields an empty list, not null.
          final List<PublicationEntity> _result = new ArrayList<PublicationEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final int _tmpVersion;
            _tmpVersion = _cursor.getInt(_cursorIndexOfVersion);
            final String _tmpTitle;
            _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            final String _tmpDescription;
            if (_cursor.isNull(_cursorIndexOfDescription)) {
              _tmpDescription = null;
            } else {
              _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
            }
            final CoverLoadingStatus _tmpCoverLoadingStatus;
            final String _tmp;
            _tmp = _cursor.getString(_cursorIndexOfCoverLoadingStatus);
            _tmpCoverLoadingStatus = __converters.stringToCoverLoadingStatus(_tmp);
            final PublicationEntity _item = new PublicationEntity(_tmpId,_tmpVersion,_tmpTitle,_tmpDescription,_tmpCoverLoadingStatus);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // _statement serves every re-run of the flow, so it is released only when this callable is
      // garbage-collected.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public Object findById(final long id, final Continuation<? super PublicationEntity> $completion) {
    final String _sql = "SELECT * FROM publications WHERE id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    // The signal lets cancellation of the calling coroutine also cancel the running query.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<PublicationEntity>() {
      @Override
      @Nullable
      public PublicationEntity call() {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "version");
          final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
          final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
          final int _cursorIndexOfCoverLoadingStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "coverLoadingStatus");
          final PublicationEntity _result;
          // Only the first row is read; when no row matches the id, the result is null.
          if (_cursor.moveToFirst()) {
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final int _tmpVersion;
            _tmpVersion = _cursor.getInt(_cursorIndexOfVersion);
            final String _tmpTitle;
            _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            final String _tmpDescription;
            if (_cursor.isNull(_cursorIndexOfDescription)) {
              _tmpDescription = null;
            } else {
              _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
            }
            final CoverLoadingStatus _tmpCoverLoadingStatus;
            final String _tmp;
            _tmp = _cursor.getString(_cursorIndexOfCoverLoadingStatus);
            _tmpCoverLoadingStatus = __converters.stringToCoverLoadingStatus(_tmp);
            _result = new PublicationEntity(_tmpId,_tmpVersion,_tmpTitle,_tmpDescription,_tmpCoverLoadingStatus);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
          // Released here because this statement serves a single read, unlike the statements held
          // by the flows.
          _statement.release();
        }
      }
    }, $completion);
  }

  @Override
  public Object update(@NonNull final PublicationEntity[] publications,
      final Continuation<? super Unit> $completion) {
    // All entities pass through one transaction, so if any update fails, none of the updates is
    // kept.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() {
        __db.beginTransaction();
        try {
          __updateAdapterOfPublicationEntity.handleMultiple(publications);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object deleteAllExcept(@NonNull final long[] ids,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() {
        // Example: ids 3 and 5 give NOT IN (?,?), which keeps rows 3 and 5 and deletes the rest.
        // An empty array builds NOT IN (), which SQLite treats as excluding nothing, so every
        // publication is deleted.
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("DELETE FROM publications WHERE id NOT IN (");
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
        // The statement is compiled and bound first, and only its execution sits inside the
        // transaction.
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
  public Object insertAll(final List<PublicationEntity> publications,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() {
        __db.beginTransaction();
        try {
          // Each entity goes through the REPLACE adapter, whose bind writes coverLoadingStatus
          // from the entity. A replaced row therefore takes the new entity's status instead of
          // keeping its stored one.
          __insertionAdapterOfPublicationEntity.insert(publications);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object insert(final List<PublicationDto> publications, final Map<Long, RemoteRef> refs,
      final Continuation<? super Unit> $completion) {
    // Runs the interface's own insert body inside withTransaction, so mapping the dtos and calling
    // insertAll share one transaction and the batch is kept or dropped as a whole.
    return RoomDatabaseKt.withTransaction(__db, (__cont) -> PublicationDao.DefaultImpls.insert(PublicationDao_Impl.this, publications, refs, __cont), $completion);
  }

  @Override
  public Flow observeById(final long id) {
    final String _sql = "SELECT * FROM publications WHERE id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    // Naming both tables makes the flow re-run when either publications or documents changes. The
    // parent row and its documents are read inside one transaction, so the two reads agree.
    return CoroutinesRoom.createFlow(__db, true, new String[] {"documents", "publications"}, new Callable<PublicationWithDocuments>() {
      @Override
      @Nullable
      public PublicationWithDocuments call() {
        __db.beginTransaction();
        try {
          final Cursor _cursor = DBUtil.query(__db, _statement, true, null);
          try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "version");
            final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
            final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
            final int _cursorIndexOfCoverLoadingStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "coverLoadingStatus");
            // First pass: adds one empty list per distinct publication id in the result, so that
            // all documents can be fetched in a single batch.
            final LongSparseArray<ArrayList<DocumentEntity>> _collection = new LongSparseArray<ArrayList<DocumentEntity>>();
            while (_cursor.moveToNext()) {
              final long _tmpKey;
              _tmpKey = _cursor.getLong(_cursorIndexOfId);
              if (!_collection.containsKey(_tmpKey)) {
                _collection.put(_tmpKey, new ArrayList<DocumentEntity>());
              }
            }
            _cursor.moveToPosition(-1);
            __fetchRelationshipDocuments(_collection);
            final PublicationWithDocuments _result;
            // Only the first row becomes the result, paired with the list filled for its id; when
            // no publication matches, the result is null.
            if (_cursor.moveToFirst()) {
              final long _tmpId;
              _tmpId = _cursor.getLong(_cursorIndexOfId);
              final int _tmpVersion;
              _tmpVersion = _cursor.getInt(_cursorIndexOfVersion);
              final String _tmpTitle;
              _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
              final String _tmpDescription;
              if (_cursor.isNull(_cursorIndexOfDescription)) {
                _tmpDescription = null;
              } else {
                _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
              }
              final CoverLoadingStatus _tmpCoverLoadingStatus;
              final String _tmp;
              _tmp = _cursor.getString(_cursorIndexOfCoverLoadingStatus);
              _tmpCoverLoadingStatus = __converters.stringToCoverLoadingStatus(_tmp);
              final PublicationEntity _tmpParent = new PublicationEntity(_tmpId,_tmpVersion,_tmpTitle,_tmpDescription,_tmpCoverLoadingStatus);
              final ArrayList<DocumentEntity> _tmpCollection;
              final long _tmpKey_1;
              _tmpKey_1 = _cursor.getLong(_cursorIndexOfId);
              _tmpCollection = _collection.get(_tmpKey_1);
              _result = new PublicationWithDocuments(_tmpParent,_tmpCollection);
            } else {
              _result = null;
            }
            __db.setTransactionSuccessful();
            return _result;
          } finally {
            _cursor.close();
          }
        } finally {
          __db.endTransaction();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public Object updateCoverStatus(final long itemId, final @NonNull CoverLoadingStatus state, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() {
        // The statement is bound before the transaction and released in the outer finally, so it
        // goes back for reuse even when the update throws.
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateCoverStatus.acquire();
        int _argIndex = 1;
        _stmt.bindString(_argIndex, __converters.coverLoadingStatusToString(state));
        _argIndex = 2;
        _stmt.bindLong(_argIndex, itemId);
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
          __preparedStmtOfUpdateCoverStatus.release(_stmt);
        }
      }
    }, $completion);
  }

  @Override
  public Object reset(final @NonNull CoverLoadingStatus state, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() {
        // With no WHERE clause, every publication row gets the given status; the Kotlin default
        // for state is CoverLoadingStatus.NONE.
        final SupportSQLiteStatement _stmt = __preparedStmtOfReset.acquire();
        int _argIndex = 1;
        _stmt.bindString(_argIndex, __converters.coverLoadingStatusToString(state));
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
          __preparedStmtOfReset.release(_stmt);
        }
      }
    }, $completion);
  }
}
