/*
 * Implements the document DAO on a RoomDatabase. Insertion and update adapters bind entity fields
 * to prepared statements, and shared statements serve the fixed single-row updates. Flow queries
 * rebuild DocumentEntity rows from cursors whenever their tables change. Format values are stored
 * as their names and parsed back by a private converter pair, so a stored name it does not know
 * fails the read. Reads that return a document with its files run in a transaction in two passes:
 * collect parent ids, fetch every matching file row in one IN query, then attach each list to its
 * parent.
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
import app.model2.Format;
import app.remote.dto.VersionMetadataDTO;
import dto.RemoteDocument;
import dto.RemoteFile;
import entity.DocumentEntity;
import entity.DocumentFileEntity;
import entity.DocumentWithFiles;
import java.util.Map;
import java.util.Set;
import kotlin.Pair;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.Flow;

/**
 * Data access for the documents table and document_files, the files of each document.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class DocumentDao_Impl implements DocumentDao {
  // Every query, statement and transaction below runs against this database, and the adapters and
  // shared statements are bound to it at construction.
  private final RoomDatabase __db;

  // Replace-inserts document rows, so a document whose key already exists overwrites the stored
  // row in full, not only the fields that changed.
  private final EntityInsertionAdapter<DocumentEntity> __insertionAdapterOfDocumentEntity;

  // Replace-inserts file rows. The matching update adapter locates rows by documentId and fileType
  // together.
  private final EntityInsertionAdapter<DocumentFileEntity> __insertionAdapterOfDocumentFileEntity;

  // Updates by id. An entity whose id has no row changes nothing and is not inserted.
  private final EntityDeletionOrUpdateAdapter<DocumentEntity> __updateAdapterOfDocumentEntity;

  private final EntityDeletionOrUpdateAdapter<DocumentFileEntity> __updateAdapterOfDocumentFileEntity;

  // Compiled once and reused by setFormat: acquire hands out the statement, and release returns it
  // for the next call.
  private final SharedSQLiteStatement __preparedStmtOfSetFormat;

  // Shared the same way as the format statement, for updatePage.
  private final SharedSQLiteStatement __preparedStmtOfUpdatePage;

  public DocumentDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfDocumentEntity = new EntityInsertionAdapter<DocumentEntity>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // The eight placeholders follow this column order, which the bind indices 1 to 8 below
        // must match.
        return "INSERT OR REPLACE INTO `documents` (`id`,`documentId`,`version`,`title`,`description`,`format`,`isReading`,`page`) VALUES (?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final DocumentEntity entity) {
        statement.bindLong(1, entity.getId());
        statement.bindLong(2, entity.getDocumentId());
        statement.bindLong(3, entity.getVersion());
        // Id, documentId, version and title are bound without null checks, while description and
        // format become SQL NULL when absent.
        statement.bindString(4, entity.getTitle());
        if (entity.getDescription() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getDescription());
        }
        if (entity.getFormat() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, __Format_enumToString(entity.getFormat()));
        }
        // The flag is stored as 1 or 0, and the readers turn any nonzero value back into true.
        final int _tmp = entity.isReading() ? 1 : 0;
        statement.bindLong(7, _tmp);
        statement.bindLong(8, entity.getPage());
      }
    };
    this.__insertionAdapterOfDocumentFileEntity = new EntityInsertionAdapter<DocumentFileEntity>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        return "INSERT OR REPLACE INTO `document_files` (`documentId`,`fileType`,`isEncrypted`,`key`,`pdfPath`,`htmlPath`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final DocumentFileEntity entity) {
        statement.bindLong(1, entity.getDocumentId());
        // fileType is always bound as its name and has no NULL branch; the converter throws for a
        // value it cannot name.
        statement.bindString(2, __Format_enumToString(entity.getFileType()));
        final int _tmp = entity.isEncrypted() ? 1 : 0;
        statement.bindLong(3, _tmp);
        if (entity.getKey() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getKey());
        }
        if (entity.getPdfPath() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getPdfPath());
        }
        if (entity.getHtmlPath() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, entity.getHtmlPath());
        }
      }
    };
    this.__updateAdapterOfDocumentEntity = new EntityDeletionOrUpdateAdapter<DocumentEntity>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // The key appears twice: once in SET and once in WHERE, both bound from the same entity
        // id.
        return "UPDATE OR ABORT `documents` SET `id` = ?,`documentId` = ?,`version` = ?,`title` = ?,`description` = ?,`format` = ?,`isReading` = ?,`page` = ? WHERE `id` = ?";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final DocumentEntity entity) {
        statement.bindLong(1, entity.getId());
        statement.bindLong(2, entity.getDocumentId());
        statement.bindLong(3, entity.getVersion());
        statement.bindString(4, entity.getTitle());
        if (entity.getDescription() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getDescription());
        }
        if (entity.getFormat() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, __Format_enumToString(entity.getFormat()));
        }
        final int _tmp = entity.isReading() ? 1 : 0;
        statement.bindLong(7, _tmp);
        statement.bindLong(8, entity.getPage());
        // Binding the id again for WHERE means SET `id` = ? writes the same value back, so the row
        // keeps its key. Example: an entity with id 7 updates only row 7.
        statement.bindLong(9, entity.getId());
      }
    };
    this.__updateAdapterOfDocumentFileEntity = new EntityDeletionOrUpdateAdapter<DocumentFileEntity>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // Only the file row with the same documentId and fileType is changed.
        return "UPDATE OR ABORT `document_files` SET `documentId` = ?,`fileType` = ?,`isEncrypted` = ?,`key` = ?,`pdfPath` = ?,`htmlPath` = ? WHERE `documentId` = ? AND `fileType` = ?";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final DocumentFileEntity entity) {
        statement.bindLong(1, entity.getDocumentId());
        statement.bindString(2, __Format_enumToString(entity.getFileType()));
        final int _tmp = entity.isEncrypted() ? 1 : 0;
        statement.bindLong(3, _tmp);
        if (entity.getKey() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getKey());
        }
        if (entity.getPdfPath() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getPdfPath());
        }
        if (entity.getHtmlPath() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, entity.getHtmlPath());
        }
        // Positions 7 and 8 repeat the key columns for the WHERE clause, so the key of the matched
        // row is written back unchanged.
        statement.bindLong(7, entity.getDocumentId());
        statement.bindString(8, __Format_enumToString(entity.getFileType()));
      }
    };
    // Single-row format update shared across setFormat calls.
    this.__preparedStmtOfSetFormat = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "UPDATE documents SET format = ? WHERE id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdatePage = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "UPDATE documents SET page = ? WHERE id = ?";
        return _query;
      }
    };
  }

  // Turns a Format into the text stored in the format and fileType columns, the constant's name.
  private String __Format_enumToString(@NonNull final Format _value) {
    switch (_value) {
      case PDF: return "PDF";
      case HTML: return "HTML";
      default: throw new IllegalArgumentException("Can't convert enum to string, unknown enum value: " + _value);
    }
  }

  // Parses stored text back into a Format. Any other text, including a different letter case such
  // as "pdf", throws IllegalArgumentException and fails the whole read.
  private Format __Format_stringToEnum(@NonNull final String _value) {
    switch (_value) {
      case "PDF": return Format.PDF;
      case "HTML": return Format.HTML;
      default: throw new IllegalArgumentException("Can't convert value to enum, unknown value: " + _value);
    }
  }

  // Fills each list in the map, keyed by document id, with that document's file rows. The lists
  // must already exist, since rows are only added to lists found in the map.
  private void __fetchRelationshipFiles(final LongSparseArray<ArrayList<DocumentFileEntity>> _map) {
    // No parent ids means there is nothing to query.
    if (_map.isEmpty()) {
      return;
    }
    // More keys than one statement may bind are split into smaller maps, and this method runs
    // again on each, so every query stays within the bind limit.
    if (_map.size() > RoomDatabase.MAX_BIND_PARAMETER_CNT) {
      RelationUtil.recursiveFetchLongSparseArray(_map, true, (map) -> {
        __fetchRelationshipFiles(map);
        return Unit.INSTANCE;
      });
      return;
    }
    // Builds one IN clause with a placeholder per key. Example: keys 3, 5 and 8 give "IN (?,?,?)"
    // with 3 bound at 1, 5 at 2 and 8 at 3.
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT `documentId`,`fileType`,`isEncrypted`,`key`,`pdfPath`,`htmlPath` FROM `document_files` WHERE `documentId` IN (");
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
    // The cursor is closed in the finally block below, whether the loop finishes or a parse
    // throws.
    final Cursor _cursor = DBUtil.query(__db, _stmt, false, null);
    try {
      final int _itemKeyIndex = CursorUtil.getColumnIndex(_cursor, "documentId");
      // Without a documentId column no row can be matched to a parent, so every list stays empty.
      if (_itemKeyIndex == -1) {
        return;
      }
      // Fixed positions follow the column order of the SELECT built above.
      final int _cursorIndexOfDocumentId = 0;
      final int _cursorIndexOfFileType = 1;
      final int _cursorIndexOfIsEncrypted = 2;
      final int _cursorIndexOfKey = 3;
      final int _cursorIndexOfPdfPath = 4;
      final int _cursorIndexOfHtmlPath = 5;
      while (_cursor.moveToNext()) {
        final long _tmpParentKey;
        _tmpParentKey = _cursor.getLong(_itemKeyIndex);
        // A row whose documentId has no list in the map is skipped.
        final ArrayList<DocumentFileEntity> _tmpRelation = _map.get(_tmpParentKey);
        if (_tmpRelation != null) {
          final long _tmpDocumentId;
          _tmpDocumentId = _cursor.getLong(_cursorIndexOfDocumentId);
          final Format _tmpFileType;
          final String _tmp;
          _tmp = _cursor.getString(_cursorIndexOfFileType);
          // An unknown fileType text throws here and aborts the fetch.
          _tmpFileType = __Format_stringToEnum(_tmp);
          final boolean _tmpIsEncrypted;
          final int _tmp_1;
          _tmp_1 = _cursor.getInt(_cursorIndexOfIsEncrypted);
          _tmpIsEncrypted = _tmp_1 != 0;
          final String _tmpKey;
          if (_cursor.isNull(_cursorIndexOfKey)) {
            _tmpKey = null;
          } else {
            _tmpKey = _cursor.getString(_cursorIndexOfKey);
          }
          final String _tmpPdfPath;
          if (_cursor.isNull(_cursorIndexOfPdfPath)) {
            _tmpPdfPath = null;
          } else {
            _tmpPdfPath = _cursor.getString(_cursorIndexOfPdfPath);
          }
          final String _tmpHtmlPath;
          if (_cursor.isNull(_cursorIndexOfHtmlPath)) {
            _tmpHtmlPath = null;
          } else {
            _tmpHtmlPath = _cursor.getString(_cursorIndexOfHtmlPath);
          }
          // The row's documentId equals the parent key it was filed under.
          final DocumentFileEntity _item_1 = new DocumentFileEntity(_tmpDocumentId,_tmpFileType,_tmpIsEncrypted,_tmpKey,_tmpPdfPath,_tmpHtmlPath);
          _tmpRelation.add(_item_1);
        }
      }
    } finally {
      _cursor.close();
    }
  }

  // Returns no type converters, because Format is converted by the private methods above.
  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public Flow observeAll() {
    final String _sql = "SELECT * FROM documents";
    // One statement is acquired and reused by every run of the flow; it is released only when the
    // callable is finalized.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return CoroutinesRoom.createFlow(__db, false, new String[] {"documents"}, new Callable<List<DocumentEntity>>() {
      @Override
      @NonNull
      public List<DocumentEntity> call() {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // getColumnIndexOrThrow throws IllegalArgumentException if a column is missing from the
          // result, failing the emission.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfDocumentId = CursorUtil.getColumnIndexOrThrow(_cursor, "documentId");
          final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "version");
          final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
          final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
          final int _cursorIndexOfFormat = CursorUtil.getColumnIndexOrThrow(_cursor, "format");
          final int _cursorIndexOfIsReading = CursorUtil.getColumnIndexOrThrow(_cursor, "isReading");
          final int _cursorIndexOfPage = CursorUtil.getColumnIndexOrThrow(_cursor, "page");
          // The list is sized to the row count, and an empty table emits an empty list.
          final List<DocumentEntity> _result = new ArrayList<DocumentEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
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
            // A NULL format stays null, and only text is passed to the converter, which throws on
            // unknown names.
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
            // Any nonzero stored value reads as true.
            _tmpIsReading = _tmp_1 != 0;
            final int _tmpPage;
            _tmpPage = _cursor.getInt(_cursorIndexOfPage);
            final DocumentEntity _item = new DocumentEntity(_tmpId,_tmpDocumentId,_tmpVersion,_tmpTitle,_tmpDescription,_tmpFormat,_tmpIsReading,_tmpPage);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // Returns the shared statement once the garbage collector finalizes the callable, after the
      // flow is no longer referenced.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public Flow observeById(final long id) {
    final String _sql = "SELECT * FROM documents WHERE id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    return CoroutinesRoom.createFlow(__db, false, new String[] {"documents"}, new Callable<DocumentEntity>() {
      @Override
      @Nullable
      public DocumentEntity call() {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfDocumentId = CursorUtil.getColumnIndexOrThrow(_cursor, "documentId");
          final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "version");
          final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
          final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
          final int _cursorIndexOfFormat = CursorUtil.getColumnIndexOrThrow(_cursor, "format");
          final int _cursorIndexOfIsReading = CursorUtil.getColumnIndexOrThrow(_cursor, "isReading");
          final int _cursorIndexOfPage = CursorUtil.getColumnIndexOrThrow(_cursor, "page");
          final DocumentEntity _result;
          // Only the first row is read; a missing row emits null rather than failing.
          if (_cursor.moveToFirst()) {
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
            _tmpIsReading = _tmp_1 != 0;
            final int _tmpPage;
            _tmpPage = _cursor.getInt(_cursorIndexOfPage);
            _result = new DocumentEntity(_tmpId,_tmpDocumentId,_tmpVersion,_tmpTitle,_tmpDescription,_tmpFormat,_tmpIsReading,_tmpPage);
          } else {
            _result = null;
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
  public Flow observeVersion(final long documentId, final long id) {
    final String _sql = "SELECT * FROM documents WHERE documentId = ? AND id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // documentId fills the first placeholder and id the second, matching their order in the WHERE
    // clause.
    _statement.bindLong(_argIndex, documentId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, id);
    return CoroutinesRoom.createFlow(__db, false, new String[] {"documents"}, new Callable<DocumentEntity>() {
      @Override
      @Nullable
      public DocumentEntity call() {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfDocumentId = CursorUtil.getColumnIndexOrThrow(_cursor, "documentId");
          final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "version");
          final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
          final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
          final int _cursorIndexOfFormat = CursorUtil.getColumnIndexOrThrow(_cursor, "format");
          final int _cursorIndexOfIsReading = CursorUtil.getColumnIndexOrThrow(_cursor, "isReading");
          final int _cursorIndexOfPage = CursorUtil.getColumnIndexOrThrow(_cursor, "page");
          final DocumentEntity _result;
          if (_cursor.moveToFirst()) {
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
            _tmpIsReading = _tmp_1 != 0;
            final int _tmpPage;
            _tmpPage = _cursor.getInt(_cursorIndexOfPage);
            _result = new DocumentEntity(_tmpId,_tmpDocumentId,_tmpVersion,_tmpTitle,_tmpDescription,_tmpFormat,_tmpIsReading,_tmpPage);
          } else {
            _result = null;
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
  public Flow observeVariant(final long documentId, final long id) {
    // The same query as observeVersion.
    return observeVersion(documentId, id);
  }

  @Override
  public Object findWithFiles(final long id, final Continuation<? super DocumentWithFiles> $completion) {
    final String _sql = "SELECT * FROM documents WHERE id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, true, _cancellationSignal, new Callable<DocumentWithFiles>() {
      @Override
      @Nullable
      public DocumentWithFiles call() {
        // The parent row and its files are read inside one transaction, so a write cannot land
        // between the two queries.
        __db.beginTransaction();
        try {
          // The cursor is read twice below, first to collect keys and then to build the result.
          final Cursor _cursor = DBUtil.query(__db, _statement, true, null);
          try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfDocumentId = CursorUtil.getColumnIndexOrThrow(_cursor, "documentId");
            final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "version");
            final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
            final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
            final int _cursorIndexOfFormat = CursorUtil.getColumnIndexOrThrow(_cursor, "format");
            final int _cursorIndexOfIsReading = CursorUtil.getColumnIndexOrThrow(_cursor, "isReading");
            final int _cursorIndexOfPage = CursorUtil.getColumnIndexOrThrow(_cursor, "page");
            // Maps each document id read to the list that will receive its files.
            final LongSparseArray<ArrayList<DocumentFileEntity>> _collection = new LongSparseArray<ArrayList<DocumentFileEntity>>();
            while (_cursor.moveToNext()) {
              final long _tmpKey;
              _tmpKey = _cursor.getLong(_cursorIndexOfId);
              // A repeated id keeps its first list, so its files are attached only once.
              if (!_collection.containsKey(_tmpKey)) {
                _collection.put(_tmpKey, new ArrayList<DocumentFileEntity>());
              }
            }
            // Rewinds before the file fetch so the second pass can start over with moveToFirst.
            _cursor.moveToPosition(-1);
            // One query fills the lists of every collected id.
            __fetchRelationshipFiles(_collection);
            final DocumentWithFiles _result;
            // Only the first row becomes the result; with no row the result is null.
            if (_cursor.moveToFirst()) {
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
              _tmpIsReading = _tmp_1 != 0;
              final int _tmpPage;
              _tmpPage = _cursor.getInt(_cursorIndexOfPage);
              final DocumentEntity _tmpParent = new DocumentEntity(_tmpId,_tmpDocumentId,_tmpVersion,_tmpTitle,_tmpDescription,_tmpFormat,_tmpIsReading,_tmpPage);
              final ArrayList<DocumentFileEntity> _tmpCollection;
              final long _tmpKey_1;
              _tmpKey_1 = _cursor.getLong(_cursorIndexOfId);
              // Never null here, because the first pass made a list for every id that the second
              // pass reads.
              _tmpCollection = _collection.get(_tmpKey_1);
              _result = new DocumentWithFiles(_tmpParent,_tmpCollection);
            } else {
              _result = null;
            }
            // Marks the transaction successful only after the result is built; a throw before this
            // makes endTransaction roll back.
            __db.setTransactionSuccessful();
            return _result;
          } finally {
            _cursor.close();
            // This statement serves a single call, so it is released here, unlike the flows, which
            // keep theirs.
            _statement.release();
          }
        } finally {
          // Commits when marked successful, otherwise rolls back; it runs on every path out.
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Flow observeWithFiles(final long id) {
    final String _sql = "SELECT * FROM documents WHERE id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    // Listing both tables means editing a file row also refreshes the emitted document.
    return CoroutinesRoom.createFlow(__db, true, new String[] {"document_files", "documents"}, new Callable<DocumentWithFiles>() {
      @Override
      @Nullable
      public DocumentWithFiles call() {
        __db.beginTransaction();
        try {
          final Cursor _cursor = DBUtil.query(__db, _statement, true, null);
          try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfDocumentId = CursorUtil.getColumnIndexOrThrow(_cursor, "documentId");
            final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "version");
            final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
            final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
            final int _cursorIndexOfFormat = CursorUtil.getColumnIndexOrThrow(_cursor, "format");
            final int _cursorIndexOfIsReading = CursorUtil.getColumnIndexOrThrow(_cursor, "isReading");
            final int _cursorIndexOfPage = CursorUtil.getColumnIndexOrThrow(_cursor, "page");
            final LongSparseArray<ArrayList<DocumentFileEntity>> _collection = new LongSparseArray<ArrayList<DocumentFileEntity>>();
            while (_cursor.moveToNext()) {
              final long _tmpKey;
              _tmpKey = _cursor.getLong(_cursorIndexOfId);
              if (!_collection.containsKey(_tmpKey)) {
                _collection.put(_tmpKey, new ArrayList<DocumentFileEntity>());
              }
            }
            _cursor.moveToPosition(-1);
            // The lists are refilled on every emission, because each run builds a new map.
            __fetchRelationshipFiles(_collection);
            final DocumentWithFiles _result;
            if (_cursor.moveToFirst()) {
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
              _tmpIsReading = _tmp_1 != 0;
              final int _tmpPage;
              _tmpPage = _cursor.getInt(_cursorIndexOfPage);
              final DocumentEntity _tmpParent = new DocumentEntity(_tmpId,_tmpDocumentId,_tmpVersion,_tmpTitle,_tmpDescription,_tmpFormat,_tmpIsReading,_tmpPage);
              final ArrayList<DocumentFileEntity> _tmpCollection;
              final long _tmpKey_1;
              _tmpKey_1 = _cursor.getLong(_cursorIndexOfId);
              _tmpCollection = _collection.get(_tmpKey_1);
              _result = new DocumentWithFiles(_tmpParent,_tmpCollection);
            } else {
              _result = null;
            }
            __db.setTransactionSuccessful();
            return _result;
          } finally {
            // Only the cursor is closed here; the statement is reused by later emissions.
            _cursor.close();
          }
        } finally {
          __db.endTransaction();
        }
      }

      @Override
      protected void finalize() {
        // The statement is released when the callable is finalized, not after each run.
        _statement.release();
      }
    });
  }

  @Override
  public Object setFormat(final long id, final @NonNull Format format, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() {
        // Binds the shared statement before the transaction opens; the outer finally returns it
        // even if the update throws.
        final SupportSQLiteStatement _stmt = __preparedStmtOfSetFormat.acquire();
        int _argIndex = 1;
        // The format is stored as its name, so this fails before any write for a value the
        // converter cannot name.
        _stmt.bindString(_argIndex, __Format_enumToString(format));
        _argIndex = 2;
        _stmt.bindLong(_argIndex, id);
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
          __preparedStmtOfSetFormat.release(_stmt);
        }
      }
    }, $completion);
  }

  @Override
  public Object setReading(final boolean isReading, @NonNull final long[] ids,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() {
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("UPDATE documents SET isReading = ? WHERE id IN (");
        final int _inputSize = ids.length;
        // Example: ids [4, 9] give "IN (?,?)", with the flag at 1, 4 at 2 and 9 at 3.
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
        final int _tmpIsReading = isReading ? 1 : 0;
        // The flag takes position 1, so the ids start at 2.
        _stmt.bindLong(1, _tmpIsReading);
        int _argIndex = 2;
        for (long _item : ids) {
          _stmt.bindLong(_argIndex, _item);
          _argIndex++;
        }
        __db.beginTransaction();
        try {
          // An empty ids array makes the IN list empty, which matches no row.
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
  public Object updatePage(final long id, final int page, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() {
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdatePage.acquire();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, page);
        _argIndex = 2;
        _stmt.bindLong(_argIndex, id);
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
          // Releasing in finally returns the statement to the shared slot even when the update
          // throws.
          __preparedStmtOfUpdatePage.release(_stmt);
        }
      }
    }, $completion);
  }

  @Override
  public Object updateDocuments(@NonNull final DocumentEntity[] documents,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() {
        __db.beginTransaction();
        try {
          // handleMultiple runs the UPDATE once per entity; an entity with no matching id is
          // skipped without error.
          __updateAdapterOfDocumentEntity.handleMultiple(documents);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object updateFiles(@NonNull final DocumentFileEntity[] files,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() {
        __db.beginTransaction();
        try {
          __updateAdapterOfDocumentFileEntity.handleMultiple(files);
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
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("DELETE FROM documents WHERE id NOT IN (");
        final int _inputSize = ids.length;
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        // A fresh statement is compiled because the SQL text changes with the number of ids.
        final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
        int _argIndex = 1;
        for (long _item : ids) {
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
  public Object insertDocuments(@NonNull final DocumentEntity[] documents,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() {
        __db.beginTransaction();
        try {
          __insertionAdapterOfDocumentEntity.insert(documents);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object insertFiles(final List<DocumentFileEntity> files,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() {
        __db.beginTransaction();
        try {
          __insertionAdapterOfDocumentFileEntity.insert(files);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object insert(final List<VersionMetadataDTO> documents, final Map<Long, Pair<Long, RemoteDocument>> refs, final Map<Long, ? extends Set<RemoteFile>> missingFiles,
      final Continuation<? super Unit> $completion) {
    return RoomDatabaseKt.withTransaction(__db, (__cont) -> DocumentDao.DefaultImpls.insert(DocumentDao_Impl.this, documents, refs, missingFiles, __cont), $completion);
  }
}
