/*
 * Stores and reads per-format loading progress rows in the versions_loading table, and joins them
 * with version and variant data from the Room database. Writes go either through an
 * insert-or-replace adapter or through a shared delete statement, each inside a transaction. The
 * reads that return VersionWithLoadingInfoEntity work in nested steps. They run a main query and
 * collect its versionId keys, then call fillVersions, which collects version ids and calls
 * fillVariants, and finally build the objects from the filled maps. All of this runs in one
 * transaction, so the three queries see the same data. Format is mapped to and from its text
 * locally, while the other enum-like columns go through the shared Converters instance.
 */
package app.version.store;

import androidx.room.util.RelationUtil;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;

import androidx.sqlite.db.SupportSQLiteStatement;

import app.model.VersionLoadingEntity;
import app.model.VersionType;
import app.model.VersionVariantEntity;
import app.model.VersionWithLoadingInfoEntity;
import app.model.VersionWithVariantsEntity;
import app.model.Version;

import app.model2.CoverLoadingStatus;
import app.model2.Format;
import app.model2.HtmlPosition;
import app.model2.LoadingStatus;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.CoroutinesRoom;
import androidx.room.RoomDatabaseKt;

import app.database.Converters;

import androidx.collection.LongSparseArray;

import kotlin.Pair;
import kotlin.Unit;

import kotlinx.coroutines.flow.Flow;

import kotlin.coroutines.Continuation;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;
import androidx.room.RoomSQLiteQuery;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Implements LoadingInfoDao on a RoomDatabase. Seen from Java, each suspending method takes a
 * Continuation and returns Object, because the work is handed to CoroutinesRoom or RoomDatabaseKt,
 * which may suspend.
 */
public final class LoadingInfoDao_Impl implements LoadingInfoDao {
  /**
   * Every query, transaction and shared statement in this class runs against this database; the
   * constructor sets it once.
   */
  private final RoomDatabase __db;

  /**
   * Converts LoadingStatus, HtmlPosition, VersionType and CoverLoadingStatus values to and from
   * column text; Format does not use it and goes through encodeFormat and decodeFormat instead.
   */
  private final Converters __converters = new Converters();

  /**
   * Writes a whole VersionLoadingEntity with INSERT OR REPLACE, so saving an entity that conflicts
   * with an existing row overwrites that row instead of failing.
   */
  private final EntityInsertionAdapter<VersionLoadingEntity> __insertionAdapterOfVersionLoadingEntity;

  /**
   * Reusable DELETE for one versionId and format pair. A caller must acquire it, bind both
   * parameters and release it afterwards, so that later calls can reuse the same compiled
   * statement.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteLoadingInfo;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public LoadingInfoDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfVersionLoadingEntity = new EntityInsertionAdapter<VersionLoadingEntity>(__db) {
      @Override
      protected String createQuery() {
        // This column order fixes the bind indices 1 to 12 used in bindEntity; adding or moving a
        // column means changing both together.
        return "INSERT OR REPLACE INTO `versions_loading` (`versionId`,`format`,`pagesDataLoaded`,`pdfIndexLoaded`,`pagesLoaded`,`pagesTotal`,`mediaLoaded`,`mediaTotal`,`htmlContentLoadingProgress`,`htmlIndexLoaded`,`postSyncInProgress`,`number`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement statement, VersionLoadingEntity entity) {
        bindEntity(statement, (VersionLoadingEntity)entity);
      }

      // Booleans are stored as 1 or 0 and Format as its name text, which matches how the read
      // paths decode them with != 0 and decodeFormat.
      protected void bindEntity(SupportSQLiteStatement statement, VersionLoadingEntity entity) {
        statement.bindLong(1, entity.getVersionId());
        // A null format makes the switch in encodeFormat throw NullPointerException before
        // anything is written.
        statement.bindString(2, encodeFormat(entity.getFormat()));
        statement.bindLong(3, entity.isPagesDataLoaded() ? 1L : 0L);
        statement.bindLong(4, entity.isPdfIndexLoaded() ? 1L : 0L);
        statement.bindLong(5, entity.getPagesLoaded());
        statement.bindLong(6, entity.getPagesTotal());
        statement.bindLong(7, entity.getMediaLoaded());
        statement.bindLong(8, entity.getMediaTotal());
        statement.bindLong(9, entity.getHtmlContentLoadingProgress());
        statement.bindLong(10, entity.isHtmlIndexLoaded() ? 1L : 0L);
        statement.bindLong(11, entity.isPostSyncInProgress() ? 1L : 0L);
        statement.bindLong(12, entity.getNumber());
      }
    };
    // Prepared delete for the single row keyed by versionId and format; updatePageLoadingInfo is
    // its user in this class.
    this.__preparedStmtOfDeleteLoadingInfo = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM versions_loading WHERE versionId = ? AND format = ? ";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM versions_loading";
        return _query;
      }
    };
  }

  /**
   * Maps a Format to the text stored in the format column; for example, Format.PDF becomes "PDF".
   * A null argument throws NullPointerException from the switch. The default branch is reached
   * only by a Format constant other than PDF or HTML.
   */
  private String encodeFormat(Format _value) {
    switch (_value) {
      case PDF: return "PDF";
      case HTML: return "HTML";
      default: throw new IllegalArgumentException("Can't convert enum to string, unknown enum value: " + _value);
    }
  }

  /**
   * Does the reverse of encodeFormat: "HTML" gives Format.HTML. Matching is exact and
   * case-sensitive, so a stored "pdf" or any other text throws IllegalArgumentException. A null
   * column value throws NullPointerException. Either exception aborts the whole read that called
   * this method.
   */
  private Format decodeFormat(String _value) {
    switch (_value) {
      case "PDF": return Format.PDF;
      case "HTML": return Format.HTML;
      default: throw new IllegalArgumentException("Can't convert value to enum, unknown value: " + _value);
    }
  }

  /**
   * Appends to each list in the map, keyed by versionId, the version_variants rows for that id.
   * The lists must already exist: a row whose versionId has no entry is dropped, and an id with no
   * rows keeps its list as it was, usually empty. An empty map returns without touching the
   * database.
   */
  private void fillVariants(final LongSparseArray<ArrayList<VersionVariantEntity>> _map) {
    if (_map.isEmpty()) {
      return;
    }
    // Large key sets are handed to the chunked fetch
    if (_map.size() > RoomDatabase.MAX_BIND_PARAMETER_CNT) {
      RelationUtil.recursiveFetchLongSparseArray(_map, true,
          (o) -> {
        fillVariants((LongSparseArray<ArrayList<VersionVariantEntity>>) o);
            return Unit.INSTANCE;
      });
      return;
    }
    // Builds one IN clause with a placeholder per key. For a map holding keys 5 and 9, the SQL
    // ends with IN (?,?), and 5 and 9 are bound at indices 1 and 2 in the map's key order.
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT `versionId`,`format`,`own`,`trial`,`size`,`trialSize`,`loadingStatus`,`numberOfPages`,`lastPage`,`lastHtmlPosition` FROM `version_variants` WHERE `versionId` IN (");
    final int _inputSize = _map.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _inputSize);
    int _argIndex = 1;
    for (int i = 0; i < _map.size(); i++) {
      final long _item = _map.keyAt(i);
      _stmt.bindLong(_argIndex, _item);
      _argIndex++;
    }
    final Cursor _cursor = DBUtil.query(__db, _stmt, false, null);
    try {
      // The key column is looked up by name. If it is missing, the method returns and leaves every
      // list untouched, and the finally block still closes the cursor.
      final int _itemKeyIndex = CursorUtil.getColumnIndex(_cursor, "versionId");
      if (_itemKeyIndex == -1) {
        return;
      }
      // These fixed positions follow the column order of the SELECT built above, so changing that
      // SELECT means renumbering them.
      final int _cursorIndexOfVersionId = 0;
      final int _cursorIndexOfFormat = 1;
      final int _cursorIndexOfOwn = 2;
      final int _cursorIndexOfTrial = 3;
      final int _cursorIndexOfSize = 4;
      final int _cursorIndexOfTrialSize = 5;
      final int _cursorIndexOfLoadingStatus = 6;
      final int _cursorIndexOfNumberOfPages = 7;
      final int _cursorIndexOfLastPage = 8;
      final int _cursorIndexOfLastHtmlPosition = 9;
      while (_cursor.moveToNext()) {
        final long _tmpKey = _cursor.getLong(_itemKeyIndex);
        // One versionId can match several rows, one per variant, so each row is appended to the
        // same list rather than replacing it.
        final ArrayList<VersionVariantEntity> _tmpRelation = _map.get(_tmpKey);
        if (_tmpRelation != null) {
          final VersionVariantEntity _item_1;
          final long _tmpVersionId;
          _tmpVersionId = _cursor.getLong(_cursorIndexOfVersionId);
          final Format _tmpFormat;
          _tmpFormat = decodeFormat(_cursor.getString(_cursorIndexOfFormat));
          final boolean _tmpOwn;
          final int _tmp;
          _tmp = _cursor.getInt(_cursorIndexOfOwn);
          _tmpOwn = _tmp != 0;
          final boolean _tmpTrial;
          final int _tmp_1;
          _tmp_1 = _cursor.getInt(_cursorIndexOfTrial);
          _tmpTrial = _tmp_1 != 0;
          // The nullable columns are checked with isNull first, because a primitive getter cannot
          // return null and its result for a NULL value is not something to rely on.
          final Long _tmpSize;
          if (_cursor.isNull(_cursorIndexOfSize)) {
            _tmpSize = null;
          } else {
            _tmpSize = _cursor.getLong(_cursorIndexOfSize);
          }
          final Long _tmpTrialSize;
          if (_cursor.isNull(_cursorIndexOfTrialSize)) {
            _tmpTrialSize = null;
          } else {
            _tmpTrialSize = _cursor.getLong(_cursorIndexOfTrialSize);
          }
          final String _tmp_2;
          _tmp_2 = _cursor.getString(_cursorIndexOfLoadingStatus);
          final LoadingStatus _tmpLoadingStatus;
          // loadingStatus is read without a null check and handed straight to the converter.
          _tmpLoadingStatus = __converters.stringToLoadingStatus(_tmp_2);
          final Long _tmpNumberOfPages;
          if (_cursor.isNull(_cursorIndexOfNumberOfPages)) {
            _tmpNumberOfPages = null;
          } else {
            _tmpNumberOfPages = _cursor.getLong(_cursorIndexOfNumberOfPages);
          }
          final Integer _tmpLastPage;
          if (_cursor.isNull(_cursorIndexOfLastPage)) {
            _tmpLastPage = null;
          } else {
            _tmpLastPage = _cursor.getInt(_cursorIndexOfLastPage);
          }
          final String _tmp_3;
          if (_cursor.isNull(_cursorIndexOfLastHtmlPosition)) {
            _tmp_3 = null;
          } else {
            _tmp_3 = _cursor.getString(_cursorIndexOfLastHtmlPosition);
          }
          final HtmlPosition _tmpLastHtmlPosition;
          // The HtmlPosition converter is called only for non-null text; a NULL column maps
          // directly to null.
          _tmpLastHtmlPosition = _tmp_3 == null ? null : __converters.stringToHtmlPosition(_tmp_3);
          _item_1 = new VersionVariantEntity(_tmpVersionId,_tmpFormat,_tmpOwn,_tmpTrial,_tmpSize,_tmpTrialSize,_tmpLoadingStatus,_tmpNumberOfPages,_tmpLastPage,_tmpLastHtmlPosition);
          _tmpRelation.add(_item_1);
        }
      }
    } finally {
      _cursor.close();
    }
  }

  /**
   * Replaces each null placeholder in the map, keyed by version id, with that version and its
   * variants. A key with no matching versions row keeps its placeholder, so callers can get null
   * back for it. Large maps go through the same chunked path as fillVariants.
   */
  private void fillVersions(final LongSparseArray<VersionWithVariantsEntity> _map) {
    if (_map.isEmpty()) {
      return;
    }
    // Large key sets are handed to the chunked fetch
    if (_map.size() > RoomDatabase.MAX_BIND_PARAMETER_CNT) {
      RelationUtil.recursiveFetchLongSparseArray(_map, false,
          (o) -> {
        fillVersions((LongSparseArray<VersionWithVariantsEntity>) o);
            return Unit.INSTANCE;
      });
      return;
    }
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT `id`,`documentId`,`revision`,`hasProduct`,`concurrentOnly`,`title`,`titleShort`,`subtitle`,`description`,`extension`,`edition`,`editionShort`,`authors`,`isbn`,`shopUrl`,`toSale`,`pod`,`printShop`,`publisherName`,`language`,`series`,`type`,`isFavorite`,`coverLoadingStatus` FROM `versions` WHERE `id` IN (");
    final int _inputSize = _map.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _inputSize);
    int _argIndex = 1;
    for (int i = 0; i < _map.size(); i++) {
      final long _item = _map.keyAt(i);
      _stmt.bindLong(_argIndex, _item);
      _argIndex++;
    }
    final Cursor _cursor = DBUtil.query(__db, _stmt, true, null);
    try {
      final int _itemKeyIndex = CursorUtil.getColumnIndex(_cursor, "id");
      if (_itemKeyIndex == -1) {
        return;
      }
      final int _cursorIndexOfId = 0;
      final int _cursorIndexOfDocumentId = 1;
      final int _cursorIndexOfRevision = 2;
      final int _cursorIndexOfHasProduct = 3;
      final int _cursorIndexOfConcurrentOnly = 4;
      final int _cursorIndexOfTitle = 5;
      final int _cursorIndexOfTitleShort = 6;
      final int _cursorIndexOfSubtitle = 7;
      final int _cursorIndexOfDescription = 8;
      final int _cursorIndexOfExtension = 9;
      final int _cursorIndexOfEdition = 10;
      final int _cursorIndexOfEditionShort = 11;
      final int _cursorIndexOfAuthors = 12;
      final int _cursorIndexOfIsbn = 13;
      final int _cursorIndexOfShopUrl = 14;
      final int _cursorIndexOfToSale = 15;
      final int _cursorIndexOfPod = 16;
      final int _cursorIndexOfPrintShop = 17;
      final int _cursorIndexOfPublisherName = 18;
      final int _cursorIndexOfLanguage = 19;
      final int _cursorIndexOfSeries = 20;
      final int _cursorIndexOfType = 21;
      final int _cursorIndexOfIsFavorite = 22;
      final int _cursorIndexOfCoverLoadingStatus = 23;
      // Collects the distinct ids in the cursor and gives each a fresh empty list. This way every
      // version found ends up with a non-null variants list, which stays empty when the version
      // has no variant rows.
      final LongSparseArray<ArrayList<VersionVariantEntity>> _collectionVariants = new LongSparseArray<ArrayList<VersionVariantEntity>>();
      while (_cursor.moveToNext()) {
        final long _tmpKey = _cursor.getLong(_cursorIndexOfId);
        if (!_collectionVariants.containsKey(_tmpKey)) {
          _collectionVariants.put(_tmpKey, new ArrayList<VersionVariantEntity>());
        }
      }
      // Rewinds to before the first row so the second pass starts at row 0; without this,
      // moveToNext would return false at once and no version would be built.
      _cursor.moveToPosition(-1);
      // Variants are loaded before any version is built, because each VersionWithVariantsEntity
      // takes its finished list in its constructor.
      fillVariants(_collectionVariants);
      while (_cursor.moveToNext()) {
        final long _tmpKey_1 = _cursor.getLong(_itemKeyIndex);
        // Only ids the caller asked for are stored, so a returned row outside the map is ignored.
        if (_map.containsKey(_tmpKey_1)) {
          final VersionWithVariantsEntity _item_1;
          final Version _tmpVersionEntity;
          final long _tmpId;
          _tmpId = _cursor.getLong(_cursorIndexOfId);
          final long _tmpDocumentId;
          _tmpDocumentId = _cursor.getLong(_cursorIndexOfDocumentId);
          final int _tmpRevision;
          _tmpRevision = _cursor.getInt(_cursorIndexOfRevision);
          final boolean _tmpHasProduct;
          final int _tmp;
          _tmp = _cursor.getInt(_cursorIndexOfHasProduct);
          _tmpHasProduct = _tmp != 0;
          final boolean _tmpConcurrentOnly;
          final int _tmp_1;
          _tmp_1 = _cursor.getInt(_cursorIndexOfConcurrentOnly);
          _tmpConcurrentOnly = _tmp_1 != 0;
          // title, titleShort, editionShort, publisherName and language are read without isNull
          // checks, unlike subtitle and the other nullable text columns.
          final String _tmpTitle;
          _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
          final String _tmpTitleShort;
          _tmpTitleShort = _cursor.getString(_cursorIndexOfTitleShort);
          final String _tmpSubtitle;
          if (_cursor.isNull(_cursorIndexOfSubtitle)) {
            _tmpSubtitle = null;
          } else {
            _tmpSubtitle = _cursor.getString(_cursorIndexOfSubtitle);
          }
          final String _tmpDescription;
          if (_cursor.isNull(_cursorIndexOfDescription)) {
            _tmpDescription = null;
          } else {
            _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
          }
          final String _tmpExtension;
          if (_cursor.isNull(_cursorIndexOfExtension)) {
            _tmpExtension = null;
          } else {
            _tmpExtension = _cursor.getString(_cursorIndexOfExtension);
          }
          final String _tmpEdition;
          if (_cursor.isNull(_cursorIndexOfEdition)) {
            _tmpEdition = null;
          } else {
            _tmpEdition = _cursor.getString(_cursorIndexOfEdition);
          }
          final String _tmpEditionShort;
          _tmpEditionShort = _cursor.getString(_cursorIndexOfEditionShort);
          final String _tmpAuthors;
          if (_cursor.isNull(_cursorIndexOfAuthors)) {
            _tmpAuthors = null;
          } else {
            _tmpAuthors = _cursor.getString(_cursorIndexOfAuthors);
          }
          final String _tmpIsbn;
          if (_cursor.isNull(_cursorIndexOfIsbn)) {
            _tmpIsbn = null;
          } else {
            _tmpIsbn = _cursor.getString(_cursorIndexOfIsbn);
          }
          final String _tmpShopUrl;
          if (_cursor.isNull(_cursorIndexOfShopUrl)) {
            _tmpShopUrl = null;
          } else {
            _tmpShopUrl = _cursor.getString(_cursorIndexOfShopUrl);
          }
          final boolean _tmpToSale;
          final int _tmp_2;
          _tmp_2 = _cursor.getInt(_cursorIndexOfToSale);
          _tmpToSale = _tmp_2 != 0;
          final boolean _tmpPod;
          final int _tmp_3;
          _tmp_3 = _cursor.getInt(_cursorIndexOfPod);
          _tmpPod = _tmp_3 != 0;
          final boolean _tmpPrintShop;
          final int _tmp_4;
          _tmp_4 = _cursor.getInt(_cursorIndexOfPrintShop);
          _tmpPrintShop = _tmp_4 != 0;
          final String _tmpPublisherName;
          _tmpPublisherName = _cursor.getString(_cursorIndexOfPublisherName);
          final String _tmpLanguage;
          _tmpLanguage = _cursor.getString(_cursorIndexOfLanguage);
          final String _tmpSeries;
          if (_cursor.isNull(_cursorIndexOfSeries)) {
            _tmpSeries = null;
          } else {
            _tmpSeries = _cursor.getString(_cursorIndexOfSeries);
          }
          final String _tmp_5;
          _tmp_5 = _cursor.getString(_cursorIndexOfType);
          final VersionType _tmpType;
          // type and coverLoadingStatus are passed to their converters without null checks, the
          // same as loadingStatus in fillVariants.
          _tmpType = __converters.stringToVersionType(_tmp_5);
          final boolean _tmpIsFavorite;
          final int _tmp_6;
          _tmp_6 = _cursor.getInt(_cursorIndexOfIsFavorite);
          _tmpIsFavorite = _tmp_6 != 0;
          final String _tmp_7;
          _tmp_7 = _cursor.getString(_cursorIndexOfCoverLoadingStatus);
          final CoverLoadingStatus _tmpCoverLoadingStatus;
          _tmpCoverLoadingStatus = __converters.stringToCoverLoadingStatus(_tmp_7);
          _tmpVersionEntity = new Version(_tmpId,_tmpDocumentId,_tmpRevision,_tmpHasProduct,_tmpConcurrentOnly,_tmpTitle,_tmpTitleShort,_tmpSubtitle,_tmpDescription,_tmpExtension,_tmpEdition,_tmpEditionShort,_tmpAuthors,_tmpIsbn,_tmpShopUrl,_tmpToSale,_tmpPod,_tmpPrintShop,_tmpPublisherName,_tmpLanguage,_tmpSeries,_tmpType,_tmpIsFavorite,_tmpCoverLoadingStatus);
          final ArrayList<VersionVariantEntity> _tmpVariantsCollection;
          final long _tmpKey_2;
          _tmpKey_2 = _cursor.getLong(_cursorIndexOfId);
          // Looks up the list created in the first pass; it is the same list object that
          // fillVariants appended to.
          _tmpVariantsCollection = _collectionVariants.get(_tmpKey_2);
          _item_1 = new VersionWithVariantsEntity(_tmpVersionEntity,_tmpVariantsCollection);
          // put overwrites the null placeholder for this key, so after the loop every id found in
          // versions holds a full entity.
          _map.put(_tmpKey_1, _item_1);
        }
      }
    } finally {
      _cursor.close();
    }
  }

  // Runs the interface's default implementation inside the transaction
  private Object runInTransactionDefault(final Pair<Long, ? extends Format>[] ids,
      final Continuation<? super Unit> $completion) {
    // Passes this DAO as the receiver, so any DAO calls the default body makes come back to the
    // methods of this class within the same transaction.
    return LoadingInfoDao.DefaultImpls.updateAllLoadingInfo(LoadingInfoDao_Impl.this, ids, $completion);
  }

  /**
   * Wraps the interface's default updateAllLoadingInfo in withTransaction. All of its writes for
   * the given id and format pairs commit together, and none are kept if it throws.
   */
  @Override
  public Object updateAllLoadingInfo(final Pair<Long, ? extends Format>[] ids,
      final Continuation<? super Unit> $completion) {
    return RoomDatabaseKt.withTransaction(__db, (__cont) -> runInTransactionDefault(ids, (Continuation<? super Unit>) __cont), $completion);
  }

  /**
   * Returns one item per joined row of versions_loading and version_variants where the variant has
   * the given loading status. A loading row that joins with two such variant rows therefore
   * appears twice.
   */
  @Override
  public Object getLoadingInfoByStatus(final LoadingStatus loadingStatus,
      final Continuation<? super List<VersionWithLoadingInfoEntity>> $completion) {
    final String _sql = "SELECT * FROM versions_loading INNER JOIN version_variants ON versions_loading.versionId = version_variants.versionId WHERE loadingStatus = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    final String _tmp = __converters.loadingStatusToString(loadingStatus);
    // The status is bound as the text that Converters produces for it.
    _statement.bindString(_argIndex, _tmp);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // The true flag asks CoroutinesRoom for a transaction context. The body also begins its own
    // transaction, so the main query and the nested fillVersions and fillVariants queries read one
    // consistent state.
    return CoroutinesRoom.execute(__db, true, _cancellationSignal, new Callable<List<VersionWithLoadingInfoEntity>>() {
      @Override
      public List<VersionWithLoadingInfoEntity> call() throws Exception {
        __db.beginTransaction();
        try {
          final Cursor _cursor_1 = DBUtil.query(__db, _statement, true, null);
          try {
            final int _cursorIndexOfVersionId = CursorUtil.getColumnIndexOrThrow(_cursor_1, "versionId");
            final int _cursorIndexOfFormat = CursorUtil.getColumnIndexOrThrow(_cursor_1, "format");
            final int _cursorIndexOfPagesDataLoaded = CursorUtil.getColumnIndexOrThrow(_cursor_1, "pagesDataLoaded");
            final int _cursorIndexOfPdfIndexLoaded = CursorUtil.getColumnIndexOrThrow(_cursor_1, "pdfIndexLoaded");
            final int _cursorIndexOfPagesLoaded = CursorUtil.getColumnIndexOrThrow(_cursor_1, "pagesLoaded");
            final int _cursorIndexOfPagesTotal = CursorUtil.getColumnIndexOrThrow(_cursor_1, "pagesTotal");
            final int _cursorIndexOfMediaLoaded = CursorUtil.getColumnIndexOrThrow(_cursor_1, "mediaLoaded");
            final int _cursorIndexOfMediaTotal = CursorUtil.getColumnIndexOrThrow(_cursor_1, "mediaTotal");
            final int _cursorIndexOfHtmlContentLoadingProgress = CursorUtil.getColumnIndexOrThrow(_cursor_1, "htmlContentLoadingProgress");
            final int _cursorIndexOfHtmlIndexLoaded = CursorUtil.getColumnIndexOrThrow(_cursor_1, "htmlIndexLoaded");
            final int _cursorIndexOfPostSyncInProgress = CursorUtil.getColumnIndexOrThrow(_cursor_1, "postSyncInProgress");
            final int _cursorIndexOfNumber = CursorUtil.getColumnIndexOrThrow(_cursor_1, "number");
            // The first pass records each versionId with a null placeholder. Repeated ids collapse
            // into one key, so each version is fetched only once even when several rows share it.
            final LongSparseArray<VersionWithVariantsEntity> _collectionVersion = new LongSparseArray<VersionWithVariantsEntity>();
            while (_cursor_1.moveToNext()) {
              final long _tmpKey = _cursor_1.getLong(_cursorIndexOfVersionId);
              _collectionVersion.put(_tmpKey, null);
            }
            // Rewinds so the mapping pass below starts again from the first row; fillVersions uses
            // its own cursor and does not move this one.
            _cursor_1.moveToPosition(-1);
            fillVersions(_collectionVersion);
            // The capacity is the row count, since the second pass adds exactly one item per row.
            final List<VersionWithLoadingInfoEntity> _result = new ArrayList<VersionWithLoadingInfoEntity>(_cursor_1.getCount());
            while (_cursor_1.moveToNext()) {
              final VersionWithLoadingInfoEntity _item;
              final VersionLoadingEntity _tmpVersionLoadingEntity;
              final long _tmpVersionId;
              _tmpVersionId = _cursor_1.getLong(_cursorIndexOfVersionId);
              final Format _tmpFormat;
              final String _tmp_1;
              _tmp_1 = _cursor_1.getString(_cursorIndexOfFormat);
              _tmpFormat = decodeFormat(_tmp_1);
              final boolean _tmpPagesDataLoaded;
              final int _tmp_2;
              _tmp_2 = _cursor_1.getInt(_cursorIndexOfPagesDataLoaded);
              _tmpPagesDataLoaded = _tmp_2 != 0;
              final boolean _tmpPdfIndexLoaded;
              final int _tmp_3;
              _tmp_3 = _cursor_1.getInt(_cursorIndexOfPdfIndexLoaded);
              _tmpPdfIndexLoaded = _tmp_3 != 0;
              final int _tmpPagesLoaded;
              _tmpPagesLoaded = _cursor_1.getInt(_cursorIndexOfPagesLoaded);
              final int _tmpPagesTotal;
              _tmpPagesTotal = _cursor_1.getInt(_cursorIndexOfPagesTotal);
              final int _tmpMediaLoaded;
              _tmpMediaLoaded = _cursor_1.getInt(_cursorIndexOfMediaLoaded);
              final int _tmpMediaTotal;
              _tmpMediaTotal = _cursor_1.getInt(_cursorIndexOfMediaTotal);
              final int _tmpHtmlContentLoadingProgress;
              _tmpHtmlContentLoadingProgress = _cursor_1.getInt(_cursorIndexOfHtmlContentLoadingProgress);
              final boolean _tmpHtmlIndexLoaded;
              final int _tmp_4;
              _tmp_4 = _cursor_1.getInt(_cursorIndexOfHtmlIndexLoaded);
              _tmpHtmlIndexLoaded = _tmp_4 != 0;
              final boolean _tmpPostSyncInProgress;
              final int _tmp_5;
              _tmp_5 = _cursor_1.getInt(_cursorIndexOfPostSyncInProgress);
              _tmpPostSyncInProgress = _tmp_5 != 0;
              final int _tmpNumber;
              _tmpNumber = _cursor_1.getInt(_cursorIndexOfNumber);
              _tmpVersionLoadingEntity = new VersionLoadingEntity(_tmpVersionId,_tmpFormat,_tmpPagesDataLoaded,_tmpPdfIndexLoaded,_tmpPagesLoaded,_tmpPagesTotal,_tmpMediaLoaded,_tmpMediaTotal,_tmpHtmlContentLoadingProgress,_tmpHtmlIndexLoaded,_tmpPostSyncInProgress,_tmpNumber);
              final VersionWithVariantsEntity _tmpVersionEntity;
              final long _tmpKey_1;
              _tmpKey_1 = _cursor_1.getLong(_cursorIndexOfVersionId);
              // This can be null when no versions row exists for the id, because fillVersions
              // leaves such placeholders in place.
              _tmpVersionEntity = _collectionVersion.get(_tmpKey_1);
              _item = new VersionWithLoadingInfoEntity(_tmpVersionLoadingEntity,_tmpVersionEntity);
              _result.add(_item);
            }
            // The transaction is marked successful only after every row is mapped; an exception
            // skips this line, and endTransaction then rolls back.
            __db.setTransactionSuccessful();
            return _result;
          } finally {
            _cursor_1.close();
            // The query is released here because it serves a single call, unlike the one kept
            // alive by the flow in observeLoadingInfo.
            _statement.release();
          }
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  /**
   * Deletes the versions_loading row for this versionId and format using the shared statement; if
   * no row matches, the delete affects nothing.
   */
  @Override
  public Object updatePageLoadingInfo(final long versionId, final Format format,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // The statement is acquired before binding and released in the outer finally, so it is
        // handed back even when beginTransaction or execute throws.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteLoadingInfo.acquire();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, versionId);
        _argIndex = 2;
        final String _tmp = encodeFormat(format);
        _stmt.bindString(_argIndex, _tmp);
        try {
          __db.beginTransaction();
          try {
            _stmt.execute();
            __db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            __db.endTransaction();
          }
        } finally {
          __preparedStmtOfDeleteLoadingInfo.release(_stmt);
        }
      }
    }, $completion);
  }

  /**
   * Returns the largest number in versions_loading, or null when the table is empty, because MAX
   * over no rows yields a single row holding NULL. For rows numbered 3 and 7, the result is 7.
   */
  @Override
  public Object getMaxNumber(final Continuation<? super Integer> $completion) {
    final String _sql = "SELECT MAX(number) FROM versions_loading";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // false means no transaction; a single aggregate read over one table needs none.
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        final Cursor _cursor_1 = DBUtil.query(__db, _statement, false, null);
        try {
          final Integer _result;
          if (_cursor_1.moveToFirst()) {
            final Integer _tmp;
            if (_cursor_1.isNull(0)) {
              _tmp = null;
            } else {
              _tmp = _cursor_1.getInt(0);
            }
            _result = _tmp;
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor_1.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  /**
   * Delegates straight to the interface's default updateLoadingInfo, with no transaction added
   * here; the nullable arguments are passed through unchanged.
   */
  @Override
  public Object updateLoadingInfo(final long versionId, final Format format,
      final Boolean pagesDataLoaded, final Boolean pdfIndexLoaded, final Integer pagesLoaded,
      final Integer pagesTotal, final Integer mediaLoaded, final Integer mediaTotal,
      final Integer htmlContentLoadingProgress, final Boolean htmlIndexLoaded,
      final Boolean postSyncInProgress, final Continuation<? super Unit> $completion) {
    return LoadingInfoDao.DefaultImpls.updateLoadingInfo(LoadingInfoDao_Impl.this, versionId, format, pagesDataLoaded, pdfIndexLoaded, pagesLoaded, pagesTotal, mediaLoaded, mediaTotal, htmlContentLoadingProgress, htmlIndexLoaded, postSyncInProgress, $completion);
  }

  /**
   * Inserts or replaces the row in its own transaction, so a failure during the insert leaves the
   * table as it was.
   */
  @Override
  public Object saveLoadingInfo(final VersionLoadingEntity loadingInfo,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          __insertionAdapterOfVersionLoadingEntity.insert(loadingInfo);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  /**
   * Returns the row for this versionId and format, or null when there is none; if several rows
   * matched, only the first is mapped.
   */
  @Override
  public Object loadLoadingInfo(final long versionId, final Format format,
      final Continuation<? super VersionLoadingEntity> $completion) {
    final String _sql = "SELECT * FROM versions_loading WHERE versionId = ? AND format = ? ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, versionId);
    _argIndex = 2;
    final String _tmp = encodeFormat(format);
    _statement.bindString(_argIndex, _tmp);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // This read uses no transaction, because it touches one table and fills no relations.
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<VersionLoadingEntity>() {
      @Override
      public VersionLoadingEntity call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfVersionId = CursorUtil.getColumnIndexOrThrow(_cursor, "versionId");
          final int _cursorIndexOfFormat = CursorUtil.getColumnIndexOrThrow(_cursor, "format");
          final int _cursorIndexOfPagesDataLoaded = CursorUtil.getColumnIndexOrThrow(_cursor, "pagesDataLoaded");
          final int _cursorIndexOfPdfIndexLoaded = CursorUtil.getColumnIndexOrThrow(_cursor, "pdfIndexLoaded");
          final int _cursorIndexOfPagesLoaded = CursorUtil.getColumnIndexOrThrow(_cursor, "pagesLoaded");
          final int _cursorIndexOfPagesTotal = CursorUtil.getColumnIndexOrThrow(_cursor, "pagesTotal");
          final int _cursorIndexOfMediaLoaded = CursorUtil.getColumnIndexOrThrow(_cursor, "mediaLoaded");
          final int _cursorIndexOfMediaTotal = CursorUtil.getColumnIndexOrThrow(_cursor, "mediaTotal");
          final int _cursorIndexOfHtmlContentLoadingProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "htmlContentLoadingProgress");
          final int _cursorIndexOfHtmlIndexLoaded = CursorUtil.getColumnIndexOrThrow(_cursor, "htmlIndexLoaded");
          final int _cursorIndexOfPostSyncInProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "postSyncInProgress");
          final int _cursorIndexOfNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "number");
          final VersionLoadingEntity _result;
          // moveToFirst returns false on an empty result, which selects the null branch.
          if (_cursor.moveToFirst()) {
            final long _tmpVersionId;
            _tmpVersionId = _cursor.getLong(_cursorIndexOfVersionId);
            final Format _tmpFormat;
            final String _tmp_1;
            _tmp_1 = _cursor.getString(_cursorIndexOfFormat);
            _tmpFormat = decodeFormat(_tmp_1);
            final boolean _tmpPagesDataLoaded;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfPagesDataLoaded);
            _tmpPagesDataLoaded = _tmp_2 != 0;
            final boolean _tmpPdfIndexLoaded;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfPdfIndexLoaded);
            _tmpPdfIndexLoaded = _tmp_3 != 0;
            final int _tmpPagesLoaded;
            _tmpPagesLoaded = _cursor.getInt(_cursorIndexOfPagesLoaded);
            final int _tmpPagesTotal;
            _tmpPagesTotal = _cursor.getInt(_cursorIndexOfPagesTotal);
            final int _tmpMediaLoaded;
            _tmpMediaLoaded = _cursor.getInt(_cursorIndexOfMediaLoaded);
            final int _tmpMediaTotal;
            _tmpMediaTotal = _cursor.getInt(_cursorIndexOfMediaTotal);
            final int _tmpHtmlContentLoadingProgress;
            _tmpHtmlContentLoadingProgress = _cursor.getInt(_cursorIndexOfHtmlContentLoadingProgress);
            final boolean _tmpHtmlIndexLoaded;
            final int _tmp_4;
            _tmp_4 = _cursor.getInt(_cursorIndexOfHtmlIndexLoaded);
            _tmpHtmlIndexLoaded = _tmp_4 != 0;
            final boolean _tmpPostSyncInProgress;
            final int _tmp_5;
            _tmp_5 = _cursor.getInt(_cursorIndexOfPostSyncInProgress);
            _tmpPostSyncInProgress = _tmp_5 != 0;
            final int _tmpNumber;
            _tmpNumber = _cursor.getInt(_cursorIndexOfNumber);
            _result = new VersionLoadingEntity(_tmpVersionId,_tmpFormat,_tmpPagesDataLoaded,_tmpPdfIndexLoaded,_tmpPagesLoaded,_tmpPagesTotal,_tmpMediaLoaded,_tmpMediaTotal,_tmpHtmlContentLoadingProgress,_tmpHtmlIndexLoaded,_tmpPostSyncInProgress,_tmpNumber);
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

  /**
   * Emits the full list of loading rows ordered by number, each with its version and variants, and
   * emits again whenever any of the three listed tables changes.
   */
  @Override
  public Flow<List<VersionWithLoadingInfoEntity>> observeLoadingInfo() {
    final String _sql = "SELECT * FROM versions_loading ORDER BY number";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The table list names every table that the main query and its relation fetches read; leaving
    // one out would let changes there go unnoticed by the flow.
    return CoroutinesRoom.createFlow(__db, true, new String[] {"version_variants","versions","versions_loading"}, new Callable<List<VersionWithLoadingInfoEntity>>() {
      @Override
      public List<VersionWithLoadingInfoEntity> call() throws Exception {
        // Each emission re-runs the main query and both relation fetches in one transaction, so
        // the three reads agree with each other.
        __db.beginTransaction();
        try {
          final Cursor _cursor_1 = DBUtil.query(__db, _statement, true, null);
          try {
            final int _cursorIndexOfVersionId = CursorUtil.getColumnIndexOrThrow(_cursor_1, "versionId");
            final int _cursorIndexOfFormat = CursorUtil.getColumnIndexOrThrow(_cursor_1, "format");
            final int _cursorIndexOfPagesDataLoaded = CursorUtil.getColumnIndexOrThrow(_cursor_1, "pagesDataLoaded");
            final int _cursorIndexOfPdfIndexLoaded = CursorUtil.getColumnIndexOrThrow(_cursor_1, "pdfIndexLoaded");
            final int _cursorIndexOfPagesLoaded = CursorUtil.getColumnIndexOrThrow(_cursor_1, "pagesLoaded");
            final int _cursorIndexOfPagesTotal = CursorUtil.getColumnIndexOrThrow(_cursor_1, "pagesTotal");
            final int _cursorIndexOfMediaLoaded = CursorUtil.getColumnIndexOrThrow(_cursor_1, "mediaLoaded");
            final int _cursorIndexOfMediaTotal = CursorUtil.getColumnIndexOrThrow(_cursor_1, "mediaTotal");
            final int _cursorIndexOfHtmlContentLoadingProgress = CursorUtil.getColumnIndexOrThrow(_cursor_1, "htmlContentLoadingProgress");
            final int _cursorIndexOfHtmlIndexLoaded = CursorUtil.getColumnIndexOrThrow(_cursor_1, "htmlIndexLoaded");
            final int _cursorIndexOfPostSyncInProgress = CursorUtil.getColumnIndexOrThrow(_cursor_1, "postSyncInProgress");
            final int _cursorIndexOfNumber = CursorUtil.getColumnIndexOrThrow(_cursor_1, "number");
            // Placeholders keyed by versionId; duplicate ids share one entry, and fillVersions
            // replaces each placeholder it can match.
            final LongSparseArray<VersionWithVariantsEntity> _collectionVersion = new LongSparseArray<VersionWithVariantsEntity>();
            while (_cursor_1.moveToNext()) {
              final long _tmpKey = _cursor_1.getLong(_cursorIndexOfVersionId);
              _collectionVersion.put(_tmpKey, null);
            }
            _cursor_1.moveToPosition(-1);
            fillVersions(_collectionVersion);
            final List<VersionWithLoadingInfoEntity> _result = new ArrayList<VersionWithLoadingInfoEntity>(_cursor_1.getCount());
            while (_cursor_1.moveToNext()) {
              final VersionWithLoadingInfoEntity _item;
              final VersionLoadingEntity _tmpVersionLoadingEntity;
              final long _tmpVersionId;
              _tmpVersionId = _cursor_1.getLong(_cursorIndexOfVersionId);
              final Format _tmpFormat;
              final String _tmp;
              _tmp = _cursor_1.getString(_cursorIndexOfFormat);
              _tmpFormat = decodeFormat(_tmp);
              final boolean _tmpPagesDataLoaded;
              final int _tmp_1;
              _tmp_1 = _cursor_1.getInt(_cursorIndexOfPagesDataLoaded);
              _tmpPagesDataLoaded = _tmp_1 != 0;
              final boolean _tmpPdfIndexLoaded;
              final int _tmp_2;
              _tmp_2 = _cursor_1.getInt(_cursorIndexOfPdfIndexLoaded);
              _tmpPdfIndexLoaded = _tmp_2 != 0;
              final int _tmpPagesLoaded;
              _tmpPagesLoaded = _cursor_1.getInt(_cursorIndexOfPagesLoaded);
              final int _tmpPagesTotal;
              _tmpPagesTotal = _cursor_1.getInt(_cursorIndexOfPagesTotal);
              final int _tmpMediaLoaded;
              _tmpMediaLoaded = _cursor_1.getInt(_cursorIndexOfMediaLoaded);
              final int _tmpMediaTotal;
              _tmpMediaTotal = _cursor_1.getInt(_cursorIndexOfMediaTotal);
              final int _tmpHtmlContentLoadingProgress;
              _tmpHtmlContentLoadingProgress = _cursor_1.getInt(_cursorIndexOfHtmlContentLoadingProgress);
              final boolean _tmpHtmlIndexLoaded;
              final int _tmp_3;
              _tmp_3 = _cursor_1.getInt(_cursorIndexOfHtmlIndexLoaded);
              _tmpHtmlIndexLoaded = _tmp_3 != 0;
              final boolean _tmpPostSyncInProgress;
              final int _tmp_4;
              _tmp_4 = _cursor_1.getInt(_cursorIndexOfPostSyncInProgress);
              _tmpPostSyncInProgress = _tmp_4 != 0;
              final int _tmpNumber;
              _tmpNumber = _cursor_1.getInt(_cursorIndexOfNumber);
              _tmpVersionLoadingEntity = new VersionLoadingEntity(_tmpVersionId,_tmpFormat,_tmpPagesDataLoaded,_tmpPdfIndexLoaded,_tmpPagesLoaded,_tmpPagesTotal,_tmpMediaLoaded,_tmpMediaTotal,_tmpHtmlContentLoadingProgress,_tmpHtmlIndexLoaded,_tmpPostSyncInProgress,_tmpNumber);
              final VersionWithVariantsEntity _tmpVersionEntity;
              final long _tmpKey_1;
              _tmpKey_1 = _cursor_1.getLong(_cursorIndexOfVersionId);
              // This is null for a loading row whose version is missing from the versions table.
              _tmpVersionEntity = _collectionVersion.get(_tmpKey_1);
              _item = new VersionWithLoadingInfoEntity(_tmpVersionLoadingEntity,_tmpVersionEntity);
              _result.add(_item);
            }
            // The transaction is marked successful only after all rows are mapped; an exception
            // leaves it unmarked, and the finally block rolls it back.
            __db.setTransactionSuccessful();
            return _result;
          } finally {
            _cursor_1.close();
          }
        } finally {
          __db.endTransaction();
        }
      }

      // The statement is reused for every re-query of the flow, so it is released only when this
      // callable is finalized rather than after each call.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * No type converters are listed as required, so this returns an empty list.
   */
  public static List getRequiredConverters() {
		return Collections.emptyList();
	}
}
