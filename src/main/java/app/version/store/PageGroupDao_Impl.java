/*
 * Carries out the PageGroupDao operations on a Room database. getRefs builds a one-shot query and
 * maps each cursor row to a MediaVersionEntity. The two deletes use EntityDeletionOrUpdateAdapter
 * instances built in the constructor, and each runs inside its own transaction through
 * CoroutinesRoom.execute. The media-by-version lookup is not run here but handed to the database's
 * mediaDao, so the database passed in has to be an AppDatabase or that call throws
 * ClassCastException.
 */
package app.version.store;

import android.database.Cursor;
import android.os.CancellationSignal;
import androidx.annotation.NonNull;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;
import app.model.MediaVersionEntity;
import app.model.MediaEntity;
import de.silkcode.lookup.data.source.local.AppDatabase;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * Data access for media files as groups that versions refer to, over the media and media_versions
 * tables.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class PageGroupDao_Impl implements PageGroupDao {
  private final RoomDatabase __db;

  // Removes one link, matched on both mediaId and versionId, so other versions that share the same
  // media keep their links.
  private final EntityDeletionOrUpdateAdapter<MediaVersionEntity> __deletionAdapterOfMediaVersionEntity;

  // Removes a media row by id alone; its rows in media_versions are not named in this statement.
  private final EntityDeletionOrUpdateAdapter<MediaEntity> __deletionAdapterOfMediaEntity;

  // Only the database is stored here. The adapters prepare their DELETE statements when first
  // used, not now.
  public PageGroupDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__deletionAdapterOfMediaVersionEntity = new EntityDeletionOrUpdateAdapter<MediaVersionEntity>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        return "DELETE FROM `media_versions` WHERE `mediaId` = ? AND `versionId` = ?";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final MediaVersionEntity entity) {
        // Index 1 is mediaId and index 2 is versionId, matching the placeholder order in the WHERE
        // clause; swapping them would delete a different link or none.
        statement.bindLong(1, entity.getMediaId());
        statement.bindLong(2, entity.getVersionId());
      }
    };
    this.__deletionAdapterOfMediaEntity = new EntityDeletionOrUpdateAdapter<MediaEntity>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        return "DELETE FROM `media` WHERE `id` = ?";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final MediaEntity entity) {
        statement.bindLong(1, entity.getId());
      }
    };
  }

  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    // Empty because every value bound or read here is a plain long, so no type converter is
    // involved.
    return Collections.emptyList();
  }

  @Override
  public Object getPageGroups(final long versionId, final Continuation<? super List<MediaEntity>> $completion) {
    // The same query and read as MediaDao.loadStatusesForVersion.
    return ((AppDatabase) __db).mediaDao().loadStatusesForVersion(versionId, $completion);
  }

  @Override
  public Object deleteRef(final MediaVersionEntity ref,
      final Continuation<? super Unit> $completion) {
    // If handle throws, setTransactionSuccessful is skipped and endTransaction rolls the delete
    // back. A link that does not exist deletes nothing and raises no error.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() {
        __db.beginTransaction();
        try {
          __deletionAdapterOfMediaVersionEntity.handle(ref);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object getRefs(final long groupId, final Continuation<? super List<MediaVersionEntity>> $completion) {
    final String _sql = "SELECT * FROM media_versions WHERE mediaId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, groupId);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // The query has no ORDER BY, so links come back in whatever order SQLite returns them. A media
    // id with no links gives an empty list, not null.
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<MediaVersionEntity>>() {
      @Override
      @NonNull
      public List<MediaVersionEntity> call() {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfMediaId = CursorUtil.getColumnIndexOrThrow(_cursor, "mediaId");
          final int _cursorIndexOfVersionId = CursorUtil.getColumnIndexOrThrow(_cursor, "versionId");
          final List<MediaVersionEntity> _result = new ArrayList<MediaVersionEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final long _tmpMediaId;
            _tmpMediaId = _cursor.getLong(_cursorIndexOfMediaId);
            final long _tmpVersionId;
            _tmpVersionId = _cursor.getLong(_cursorIndexOfVersionId);
            final MediaVersionEntity _item = new MediaVersionEntity(_tmpMediaId,_tmpVersionId);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
          // This query object serves only this call, so it is released together with the cursor.
          _statement.release();
        }
      }
    }, $completion);
  }

  @Override
  public Object removePageGroup(final MediaEntity group,
      final Continuation<? super Unit> $completion) {
    // Only the entity's id is read. An id with no row changes nothing and raises no error.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() {
        __db.beginTransaction();
        try {
          __deletionAdapterOfMediaEntity.handle(group);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }
}
