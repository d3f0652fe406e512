/*
 * Implements the annotation queries on a Room database. observeAll maps each row of the
 * annotations table to an AnnotationEntity and emits a fresh list whenever that table changes.
 * upsert and delete run as suspend calls, each inside one transaction. The insertion adapter built
 * in the constructor holds the INSERT OR REPLACE statement and the column-to-field binding that
 * upsert reuses for every entity.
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
import app.model.AnnotationEntity;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.Flow;

/**
 * Data access for the annotations table, the reader's annotations of documents.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class AnnotationDao_Impl implements AnnotationDao {
  private final RoomDatabase __db;

  // Built once per DAO. Its bind step fills the fifteen placeholders of one row, so the column
  // list in createQuery and the indices in bind must stay in the same order.
  private final EntityInsertionAdapter<AnnotationEntity> __insertionAdapterOfAnnotationEntity;

  public AnnotationDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfAnnotationEntity = new EntityInsertionAdapter<AnnotationEntity>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // OR REPLACE makes a write with an existing key replace that row instead of failing, which
        // lets upsert serve both new and edited annotations.
        return "INSERT OR REPLACE INTO `annotations` (`id`,`documentId`,`type`,`startPage`,`endPage`,`startChar`,`endChar`,`text`,`note`,`editable`,`hidden`,`folders`,`attachments`,`shape`,`modified`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final AnnotationEntity entity) {
        statement.bindString(1, entity.getId());
        statement.bindLong(2, entity.getDocumentId());
        statement.bindString(3, entity.getType());
        statement.bindLong(4, entity.getStartPage());
        statement.bindLong(5, entity.getEndPage());
        statement.bindLong(6, entity.getStartChar());
        statement.bindLong(7, entity.getEndChar());
        statement.bindString(8, entity.getText());
        // note and shape are the only columns here bound through a null branch, so a null field
        // becomes SQL NULL.
        if (entity.getNote() == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, entity.getNote());
        }
        // Booleans are stored as 1 or 0, and observeAll reads any nonzero value back as true.
        statement.bindLong(10, entity.getEditable() ? 1 : 0);
        statement.bindLong(11, entity.getHidden() ? 1 : 0);
        statement.bindString(12, entity.getFolders());
        statement.bindString(13, entity.getAttachments());
        if (entity.getShape() == null) {
          statement.bindNull(14);
        } else {
          statement.bindString(14, entity.getShape());
        }
        statement.bindLong(15, entity.getModified());
      }
    };
  }

  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    // No type converters are needed, because every field is a string, number or boolean.
    return Collections.emptyList();
  }

  @Override
  public Flow observeAll() {
    final String _sql = "SELECT * FROM annotations ORDER BY documentId, startPage, startChar";
    // The statement takes no arguments, hence the 0, and is held for the flow's lifetime rather
    // than released after one query.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Room re-runs call() whenever a write invalidates the annotations table, so every upsert or
    // delete yields a newly emitted list.
    return CoroutinesRoom.createFlow(__db, false, new String[] {"annotations"}, new Callable<List<AnnotationEntity>>() {
      @Override
      @NonNull
      public List<AnnotationEntity> call() {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column positions are resolved once by name before the loop, and a missing column
          // throws, so the column order of SELECT * does not matter.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfDocumentId = CursorUtil.getColumnIndexOrThrow(_cursor, "documentId");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfStartPage = CursorUtil.getColumnIndexOrThrow(_cursor, "startPage");
          final int _cursorIndexOfEndPage = CursorUtil.getColumnIndexOrThrow(_cursor, "endPage");
          final int _cursorIndexOfStartChar = CursorUtil.getColumnIndexOrThrow(_cursor, "startChar");
          final int _cursorIndexOfEndChar = CursorUtil.getColumnIndexOrThrow(_cursor, "endChar");
          final int _cursorIndexOfText = CursorUtil.getColumnIndexOrThrow(_cursor, "text");
          final int _cursorIndexOfNote = CursorUtil.getColumnIndexOrThrow(_cursor, "note");
          final int _cursorIndexOfEditable = CursorUtil.getColumnIndexOrThrow(_cursor, "editable");
          final int _cursorIndexOfHidden = CursorUtil.getColumnIndexOrThrow(_cursor, "hidden");
          final int _cursorIndexOfFolders = CursorUtil.getColumnIndexOrThrow(_cursor, "folders");
          final int _cursorIndexOfAttachments = CursorUtil.getColumnIndexOrThrow(_cursor, "attachments");
          final int _cursorIndexOfShape = CursorUtil.getColumnIndexOrThrow(_cursor, "shape");
          final int _cursorIndexOfModified = CursorUtil.getColumnIndexOrThrow(_cursor, "modified");
          // The list is sized from the row count; an empty table yields an empty list, never null.
          final List<AnnotationEntity> _result = new ArrayList<AnnotationEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final String _tmpId;
            _tmpId = _cursor.getString(_cursorIndexOfId);
            final long _tmpDocumentId;
            _tmpDocumentId = _cursor.getLong(_cursorIndexOfDocumentId);
            final String _tmpType;
            _tmpType = _cursor.getString(_cursorIndexOfType);
            final int _tmpStartPage;
            _tmpStartPage = _cursor.getInt(_cursorIndexOfStartPage);
            final int _tmpEndPage;
            _tmpEndPage = _cursor.getInt(_cursorIndexOfEndPage);
            final int _tmpStartChar;
            _tmpStartChar = _cursor.getInt(_cursorIndexOfStartChar);
            final int _tmpEndChar;
            _tmpEndChar = _cursor.getInt(_cursorIndexOfEndChar);
            final String _tmpText;
            _tmpText = _cursor.getString(_cursorIndexOfText);
            final String _tmpNote;
            // The nullable columns are checked with isNull first, so a NULL note or shape maps to
            // null.
            if (_cursor.isNull(_cursorIndexOfNote)) {
              _tmpNote = null;
            } else {
              _tmpNote = _cursor.getString(_cursorIndexOfNote);
            }
            final boolean _tmpEditable;
            _tmpEditable = _cursor.getInt(_cursorIndexOfEditable) != 0;
            final boolean _tmpHidden;
            _tmpHidden = _cursor.getInt(_cursorIndexOfHidden) != 0;
            final String _tmpFolders;
            _tmpFolders = _cursor.getString(_cursorIndexOfFolders);
            final String _tmpAttachments;
            _tmpAttachments = _cursor.getString(_cursorIndexOfAttachments);
            final String _tmpShape;
            if (_cursor.isNull(_cursorIndexOfShape)) {
              _tmpShape = null;
            } else {
              _tmpShape = _cursor.getString(_cursorIndexOfShape);
            }
            final long _tmpModified;
            _tmpModified = _cursor.getLong(_cursorIndexOfModified);
            final AnnotationEntity _item = new AnnotationEntity(_tmpId,_tmpDocumentId,_tmpType,_tmpStartPage,_tmpEndPage,_tmpStartChar,_tmpEndChar,_tmpText,_tmpNote,_tmpEditable,_tmpHidden,_tmpFolders,_tmpAttachments,_tmpShape,_tmpModified);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Closing the cursor in finally frees it even when a missing column or the constructor
          // throws.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The query statement goes back to Room's pool only when this callable is collected, since
        // the flow may run it many times.
        _statement.release();
      }
    });
  }

  @Override
  public Object upsert(@NonNull final AnnotationEntity[] annotations,
      final Continuation<? super Unit> $completion) {
    // Runs call() away from the caller and suspends until it returns; true marks the work as
    // transactional.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() {
        // All entities are written in one transaction. If any insert throws,
        // setTransactionSuccessful is skipped and endTransaction rolls back every row of the call.
        __db.beginTransaction();
        try {
          __insertionAdapterOfAnnotationEntity.insert(annotations);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object delete(@NonNull final String[] ids,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() {
        // The IN list gets one placeholder per id, so the statement is compiled anew on each call.
        // For example, three ids give "DELETE FROM annotations WHERE id IN (?,?,?)".
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("DELETE FROM annotations WHERE id IN (");
        final int _inputSize = ids.length;
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
        int _argIndex = 1;
        for (String _item : ids) {
          // SQLite arguments are 1-based, so the first id binds to index 1.
          _stmt.bindString(_argIndex, _item);
          _argIndex++;
        }
        __db.beginTransaction();
        try {
          // All matching rows are removed by this one statement; ids with no row are simply not
          // deleted.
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
