/*
 * Runs the media queries against a Room database: batch inserts of media rows with their version
 * links, a full clear, a status lookup and update by id, and a join that lists a version's media.
 * Writes go through insertion adapters or shared prepared statements inside an explicit
 * transaction on Room's transaction dispatcher. Reads bind a pooled query, walk a cursor and map
 * each row to a MediaEntity. Status values cross the database as strings through one Converters
 * instance, so every write and read depends on the same conversion in both directions.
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
import app.database.Converters;
import app.model.MediaVersionEntity;
import app.model.MediaEntity;
import app.model2.CoverLoadingStatus;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * Data access for the media table, the media files of documents, and media_versions, the versions
 * that use them.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class MediaDao_Impl implements MediaDao {
  private final RoomDatabase __db;

  // Turns CoverLoadingStatus into the string stored in the status column and back; the bind
  // methods and the row readers share this one instance.
  private final Converters __converters = new Converters();

  private final EntityInsertionAdapter<MediaEntity> __insertionAdapterOfMediaEntity;

  private final EntityInsertionAdapter<MediaVersionEntity> __insertionAdapterOfMediaVersionEntity;

  private final SharedSQLiteStatement __preparedStmtOfClearMedia;

  private final SharedSQLiteStatement __preparedStmtOfUpdateStatus;

  public MediaDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    // Binds id, documentId and the converted status in the column order of its INSERT statement;
    // reordering either side would put values in the wrong columns.
    this.__insertionAdapterOfMediaEntity = new EntityInsertionAdapter<MediaEntity>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        return "INSERT OR IGNORE INTO `media` (`id`,`documentId`,`status`) VALUES (?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final MediaEntity entity) {
        statement.bindLong(1, entity.getId());
        statement.bindLong(2, entity.getDocumentId());
        statement.bindString(3, __converters.coverLoadingStatusToString(entity.getStatus()));
      }
    };
    // Link rows pair a mediaId with a versionId, the columns loadStatusesForVersion joins on; a
    // pair that collides with a stored row is skipped without an error.
    this.__insertionAdapterOfMediaVersionEntity = new EntityInsertionAdapter<MediaVersionEntity>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        return "INSERT OR IGNORE INTO `media_versions` (`mediaId`,`versionId`) VALUES (?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final MediaVersionEntity entity) {
        statement.bindLong(1, entity.getMediaId());
        statement.bindLong(2, entity.getVersionId());
      }
    };
    // Shared statements are compiled once and handed out by acquire; each method returns its
    // statement with release in a finally block so the next call can reuse it.
    this.__preparedStmtOfClearMedia = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "DELETE FROM media";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateStatus = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "UPDATE media SET status = ? WHERE id = ?";
        return _query;
      }
    };
  }

  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  // Insert-or-ignore: a stored media row keeps its status.
  @Override
  public Object saveBatch(final List<MediaEntity> media, final List<MediaVersionEntity> refs,
      final Continuation<? super Unit> $completion) {
    // The true flag runs the work on the database's transaction dispatcher, but the transaction
    // itself is opened here; if either insert throws, endTransaction runs without
    // setTransactionSuccessful and both lists are rolled back together.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() {
        __db.beginTransaction();
        try {
          // Media rows go in before the links, which name media by mediaId.
          __insertionAdapterOfMediaEntity.insert(media);
          __insertionAdapterOfMediaVersionEntity.insert(refs);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object clearMedia(final Continuation<? super Unit> $completion) {
    // Removes every media row; this statement names only media, and loadStatusesForVersion's inner
    // join skips any link left without its media row.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() {
        final SupportSQLiteStatement _stmt = __preparedStmtOfClearMedia.acquire();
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
          __preparedStmtOfClearMedia.release(_stmt);
        }
      }
    }, $completion);
  }

  @Override
  public Object loadStatus(final long mediaId, final Continuation<? super MediaEntity> $completion) {
    final String _sql = "SELECT * FROM media WHERE id = ?";
    // The pooled query holds one bound argument and is released in the finally block only after
    // the cursor closes, so each call acquires a fresh one.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, mediaId);
    // The signal lets cancelling the calling coroutine cancel the running query.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<MediaEntity>() {
      @Override
      @Nullable
      public MediaEntity call() {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column indexes are looked up by name once before reading; getColumnIndexOrThrow throws
          // if the media table lacks any of these columns.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfDocumentId = CursorUtil.getColumnIndexOrThrow(_cursor, "documentId");
          final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
          final MediaEntity _result;
          // Only the first matching row is mapped; any further rows are not read.
          if (_cursor.moveToFirst()) {
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final long _tmpDocumentId;
            _tmpDocumentId = _cursor.getLong(_cursorIndexOfDocumentId);
            final CoverLoadingStatus _tmpStatus;
            final String _tmp;
            _tmp = _cursor.getString(_cursorIndexOfStatus);
            _tmpStatus = __converters.stringToCoverLoadingStatus(_tmp);
            _result = new MediaEntity(_tmpId,_tmpDocumentId,_tmpStatus);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  @Override
  public Object updateStatus(final long mediaId, final @NonNull CoverLoadingStatus status, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() {
        // Arguments are bound on every call before executing, so a reused shared statement never
        // carries the previous call's values; an id with no row updates nothing and raises no
        // error.
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateStatus.acquire();
        int _argIndex = 1;
        _stmt.bindString(_argIndex, __converters.coverLoadingStatusToString(status));
        _argIndex = 2;
        _stmt.bindLong(_argIndex, mediaId);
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
          __preparedStmtOfUpdateStatus.release(_stmt);
        }
      }
    }, $completion);
  }

  @Override
  public Object loadStatusesForVersion(final long versionId, final Continuation<? super List<MediaEntity>> $completion) {
    // A version with no links yields an empty list. Example: links (media 5, version 2) and (media
    // 6, version 2) with versionId 2 return media rows 5 and 6, in whatever order SQLite produces,
    // since the query has no ORDER BY.
    final String _sql = "SELECT media.* FROM media INNER JOIN media_versions ON media.id = media_versions.mediaId WHERE media_versions.versionId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, versionId);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<MediaEntity>>() {
      @Override
      @NonNull
      public List<MediaEntity> call() {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfDocumentId = CursorUtil.getColumnIndexOrThrow(_cursor, "documentId");
          final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
          // The list is presized from the cursor's row count, and each row becomes a new
          // MediaEntity built from id, documentId and the converted status.
          final List<MediaEntity> _result = new ArrayList<MediaEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final long _tmpDocumentId;
            _tmpDocumentId = _cursor.getLong(_cursorIndexOfDocumentId);
            final CoverLoadingStatus _tmpStatus;
            final String _tmp;
            _tmp = _cursor.getString(_cursorIndexOfStatus);
            _tmpStatus = __converters.stringToCoverLoadingStatus(_tmp);
            final MediaEntity _item = new MediaEntity(_tmpId,_tmpDocumentId,_tmpStatus);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }
}
