/*
 * Runs the page queries against a Room database: pages holds a cover loading status per page id,
 * and pageToVersion links a page to a version at a number with an info value. Inserts, the status
 * update and both deletes each run in their own transaction on Room's transaction dispatcher,
 * while reads bind a pooled query and map cursor rows. loadedCountForVersion returns a Flow that
 * watches both tables, so any of those writes that changes rows makes it recount. Status and info
 * cross the database as strings through one Converters instance.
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
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;
import app.database.Converters;
import app.entity.PageEntity;
import app.model.PageLink;
import app.model2.CoverLoadingStatus;
import app.model2.MediaRef;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.Flow;

/**
 * Data access for the pages table, the page files of documents, and pageToVersion, the pages of
 * each version.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class PageDao_Impl implements PageDao {
  private final RoomDatabase __db;

  // Converts CoverLoadingStatus and MediaRef to the strings stored in the status and info columns
  // and back; writes and reads must use the same pair of conversions.
  private final Converters __converters = new Converters();

  private final EntityInsertionAdapter<PageEntity> __insertionAdapterOfPageEntity;

  private final EntityInsertionAdapter<PageLink> __insertionAdapterOfPageLink;

  private final EntityDeletionOrUpdateAdapter<PageLink> __deletionAdapterOfPageLink;

  private final SharedSQLiteStatement __preparedStmtOfUpdateStatus;

  private final SharedSQLiteStatement __preparedStmtOfDeletePage;

  public PageDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    // Binds id, documentId and the converted status in the column order of its INSERT; a colliding
    // row is skipped, and later rows in the same batch still go in.
    this.__insertionAdapterOfPageEntity = new EntityInsertionAdapter<PageEntity>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        return "INSERT OR IGNORE INTO `pages` (`id`,`documentId`,`status`) VALUES (?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final PageEntity entity) {
        statement.bindLong(1, entity.getId());
        statement.bindLong(2, entity.getDocumentId());
        statement.bindString(3, __converters.coverLoadingStatusToString(entity.getStatus()));
      }
    };
    // Links also use INSERT OR IGNORE, so when a new link collides with a stored one, the stored
    // link is left unchanged and the new one is dropped.
    this.__insertionAdapterOfPageLink = new EntityInsertionAdapter<PageLink>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        return "INSERT OR IGNORE INTO `pageToVersion` (`pageId`,`versionId`,`number`,`info`) VALUES (?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final PageLink entity) {
        statement.bindLong(1, entity.getPageId());
        statement.bindLong(2, entity.getVersionId());
        statement.bindLong(3, entity.getNumber());
        statement.bindString(4, __converters.mediaRefToString(entity.getInfo()));
      }
    };
    // Matches links by versionId and number only, not by pageId or info. Example: removePage with
    // a link (page 7, version 3, number 2) deletes whatever link sits at number 2 of version 3,
    // even if it names another page.
    this.__deletionAdapterOfPageLink = new EntityDeletionOrUpdateAdapter<PageLink>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        return "DELETE FROM `pageToVersion` WHERE `versionId` = ? AND `number` = ?";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final PageLink entity) {
        statement.bindLong(1, entity.getVersionId());
        statement.bindLong(2, entity.getNumber());
      }
    };
    // Shared statements are compiled once; each method acquires one, binds its arguments fresh and
    // returns it with release in a finally block.
    this.__preparedStmtOfUpdateStatus = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "UPDATE pages SET status = ? WHERE id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeletePage = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "DELETE FROM pages WHERE id = ?";
        return _query;
      }
    };
  }

  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  // Insert-or-ignore: a stored page keeps its status.
  @Override
  public Object insertPages(final List<PageEntity> pages, final List<PageLink> pageMedia,
      final Continuation<? super Unit> $completion) {
    // The two inserts share one transaction: if the link insert throws, the page rows inserted
    // just before are rolled back too, because endTransaction runs without
    // setTransactionSuccessful.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() {
        __db.beginTransaction();
        try {
          __insertionAdapterOfPageEntity.insert(pages);
          __insertionAdapterOfPageLink.insert(pageMedia);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object loadStatus(final long pageId, final Continuation<? super CoverLoadingStatus> $completion) {
    // Reads only the status column, hence column index 0 below and no column lookup by name.
    final String _sql = "SELECT status FROM pages WHERE id = ?";
    // The pooled query is released in the finally block after the cursor closes, so each call
    // acquires a fresh one.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, pageId);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // The cancellation signal lets cancelling the calling coroutine stop the query.
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<CoverLoadingStatus>() {
      @Override
      @Nullable
      public CoverLoadingStatus call() {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final CoverLoadingStatus _result;
          // Only the first row is read, and its string is converted back to a CoverLoadingStatus.
          if (_cursor.moveToFirst()) {
            final String _tmp;
            _tmp = _cursor.getString(0);
            _result = __converters.stringToCoverLoadingStatus(_tmp);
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
  public Object updateStatus(final long pageId, final @NonNull CoverLoadingStatus status, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() {
        // Setting a page to the status loadedCountForVersion filters for makes that Flow recount,
        // since pages is one of its watched tables; an id with no row updates nothing.
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateStatus.acquire();
        int _argIndex = 1;
        _stmt.bindString(_argIndex, __converters.coverLoadingStatusToString(status));
        _argIndex = 2;
        _stmt.bindLong(_argIndex, pageId);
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
  public Flow loadedCountForVersion(final long versionId, final @NonNull CoverLoadingStatus status) {
    // The status is bound as its stored string, so the count compares text written by the same
    // converter. Links whose page row is missing drop out of the inner join and are never counted.
    final String _sql = "SELECT COUNT(*) FROM pageToVersion INNER JOIN pages ON pages.id = pageToVersion.pageId WHERE pageToVersion.versionId = ? AND pages.status = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, versionId);
    _argIndex = 2;
    _statement.bindString(_argIndex, __converters.coverLoadingStatusToString(status));
    // The Flow reruns the count whenever pageToVersion or pages changes, and it releases the
    // pooled query only in finalize because each rerun reuses it.
    return CoroutinesRoom.createFlow(__db, false, new String[] {"pageToVersion", "pages"}, new Callable<Integer>() {
      @Override
      @NonNull
      public Integer call() {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final Integer _result;
          // COUNT(*) returns one row even when nothing matches, so this branch yields that row's
          // value, 0 for a version with no matching links; the else branch covers a cursor with no
          // rows.
          if (_cursor.moveToFirst()) {
            final int _tmp;
            _tmp = _cursor.getInt(0);
            _result = _tmp;
          } else {
            _result = 0;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public Object getPages(final long versionId, final Continuation<? super List<PageLink>> $completion) {
    // Returns every link of the version in no guaranteed order, as the query has no ORDER BY;
    // callers that need an order must sort the list themselves.
    final String _sql = "SELECT * FROM pageToVersion WHERE versionId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, versionId);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<PageLink>>() {
      @Override
      @NonNull
      public List<PageLink> call() {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfPageId = CursorUtil.getColumnIndexOrThrow(_cursor, "pageId");
          final int _cursorIndexOfVersionId = CursorUtil.getColumnIndexOrThrow(_cursor, "versionId");
          final int _cursorIndexOfNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "number");
          final int _cursorIndexOfInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "info");
          // The list is presized to the cursor's row count, and each row's info string is turned
          // back into a MediaRef by the converter.
          final List<PageLink> _result = new ArrayList<PageLink>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final long _tmpPageId;
            _tmpPageId = _cursor.getLong(_cursorIndexOfPageId);
            final long _tmpVersionId;
            _tmpVersionId = _cursor.getLong(_cursorIndexOfVersionId);
            final int _tmpNumber;
            _tmpNumber = _cursor.getInt(_cursorIndexOfNumber);
            final MediaRef _tmpInfo;
            final String _tmp;
            _tmp = _cursor.getString(_cursorIndexOfInfo);
            _tmpInfo = __converters.stringToMediaRef(_tmp);
            final PageLink _item = new PageLink(_tmpPageId,_tmpVersionId,_tmpNumber,_tmpInfo);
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

  @Override
  public Object removePage(final PageLink page,
      final Continuation<? super Unit> $completion) {
    // The single delete runs in its own transaction; this statement touches only pageToVersion, so
    // the pages row keeps its status.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() {
        __db.beginTransaction();
        try {
          __deletionAdapterOfPageLink.handle(page);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object getLinksToPage(final long pageId, final Continuation<? super List<PageLink>> $completion) {
    // Lists every link that names the page, across all versions; an empty list means no version
    // refers to it.
    final String _sql = "SELECT * FROM pageToVersion WHERE pageId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, pageId);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<PageLink>>() {
      @Override
      @NonNull
      public List<PageLink> call() {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfPageId = CursorUtil.getColumnIndexOrThrow(_cursor, "pageId");
          final int _cursorIndexOfVersionId = CursorUtil.getColumnIndexOrThrow(_cursor, "versionId");
          final int _cursorIndexOfNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "number");
          final int _cursorIndexOfInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "info");
          final List<PageLink> _result = new ArrayList<PageLink>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final long _tmpPageId;
            _tmpPageId = _cursor.getLong(_cursorIndexOfPageId);
            final long _tmpVersionId;
            _tmpVersionId = _cursor.getLong(_cursorIndexOfVersionId);
            final int _tmpNumber;
            _tmpNumber = _cursor.getInt(_cursorIndexOfNumber);
            final MediaRef _tmpInfo;
            final String _tmp;
            _tmp = _cursor.getString(_cursorIndexOfInfo);
            _tmpInfo = __converters.stringToMediaRef(_tmp);
            final PageLink _item = new PageLink(_tmpPageId,_tmpVersionId,_tmpNumber,_tmpInfo);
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

  // Deletes the page row, and with it the page's loading status.
  @Override
  public Object deletePage(final long pageId, final Continuation<? super Unit> $completion) {
    // Deletes by id alone in its own transaction, and this statement names only pages; afterwards
    // loadStatus finds no row for the id, and loadedCountForVersion's inner join skips links to
    // it.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeletePage.acquire();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, pageId);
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
          __preparedStmtOfDeletePage.release(_stmt);
        }
      }
    }, $completion);
  }
}
