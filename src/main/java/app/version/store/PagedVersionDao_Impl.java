/*
 * Maps versions, their per-format variants and their page links between Kotlin entities and the
 * versions, version_variants and pageToVersion tables of a Room database. Most writes bind an
 * entity or arguments through one of the adapters or shared statements built in the constructor
 * and run through CoroutinesRoom.execute with its transaction flag set; four methods instead run
 * the interface's default bodies under withTransaction. Reads return either a Flow from
 * CoroutinesRoom.createFlow that queries again when a listed table changes, or a single suspending
 * result. Readers that attach variants or page links read the version rows twice: a first pass
 * collects ids into LongSparseArray maps, the relation helpers fill those maps with IN queries,
 * and a second pass builds the results. Version type, cover status, loading status, HTML position
 * and media references are stored as Converters text, while Format uses its own pair of switch
 * methods.
 */
package app.version.store;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.RelationUtil;
import androidx.room.util.StringUtil;

import app.model.PageLink;
import app.model.Version;
import app.model.VersionType;
import app.model.VersionVariantEntity;
import app.model.VersionWithPagesEntity;
import app.model.VersionWithVariantsEntity;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.collection.LongSparseArray;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomDatabaseKt;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.database.Converters;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import app.model2.CoverLoadingStatus;
import app.model2.Format;
import app.model2.HtmlPosition;
import app.model2.LoadingStatus;
import app.model2.MediaRef;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.Flow;

/**
 * Data access for the versions and version_variants tables behind PagedVersionDao. Every write
 * opens its own transaction. Reads that also load variants or page links run inside a transaction,
 * so parent and child rows come from the same state of the database.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class PagedVersionDao_Impl implements PagedVersionDao {
  // Every write in this class brackets its work with this database's beginTransaction and
  // endTransaction. CoroutinesRoom.createFlow registers the listed table names with it, so a
  // committed write to one of those tables makes the matching flows query again.
  private final RoomDatabase __db;

  // One Converters instance serves all adapters and queries of this store.
  private final Converters __converters = new Converters();

  // Insert-or-ignore writer for whole Version rows, used only by insertPages(Version[]). That
  // method can add new versions but never refreshes one that is already stored, whatever fields
  // the passed entity holds.
  private final EntityInsertionAdapter<Version> __insertionAdapterOfVersion;

  // Insert-or-ignore writer for variant rows, used only by updatePages. Because stored rows are
  // skipped, updatePages cannot change a variant that already exists, not even its loadingStatus
  // or sizes.
  private final EntityInsertionAdapter<VersionVariantEntity> __insertionAdapterOfVersionVariantEntity;

  // Insert-or-replace writer for Version rows, used only by insertVersions, which also hands back
  // the ids reported for the written rows.
  private final EntityInsertionAdapter<Version> __insertionAdapterOfVersion_1;

  // Insert-or-replace writer for variant rows, used only by the insertPages overload that takes
  // VersionVariantEntity[] and returns ids.
  private final EntityInsertionAdapter<VersionVariantEntity> __insertionAdapterOfVersionVariantEntity_1;

  // Full-row update of a version matched by id, used by insertPageEntries and, through it, by
  // updateVersions. It only rewrites stored rows and never adds one.
  private final EntityDeletionOrUpdateAdapter<Version> __updateAdapterOfVersion;

  // Full-row update of a variant matched by versionId and format, used only by insertPagesBatch.
  // Like the Version update, it never adds a row.
  private final EntityDeletionOrUpdateAdapter<VersionVariantEntity> __updateAdapterOfVersionVariantEntity;

  // These shared statements are each compiled once and reused. Every use must acquire, bind, run
  // and then release in a finally block.
  private final SharedSQLiteStatement __preparedStmtOfDeleteVersion;

  // Used only by updatePageType, which removes a single format of one version.
  private final SharedSQLiteStatement __preparedStmtOfDeleteVariant;

  // Used only by updateVersionState. It sets coverLoadingStatus alone, so values written to other
  // columns of the version in the meantime are kept, which a full-row update would overwrite.
  private final SharedSQLiteStatement __preparedStmtOfUpdateCoverStatus;

  // Used only by updateVersionVariant to change a variant's loadingStatus while its sizes, page
  // count and reading positions stay as stored.
  private final SharedSQLiteStatement __preparedStmtOfUpdateVariantLoadingStatus;

  // Used only by setLastPage. Writing just lastPage lets a reading position be saved without
  // loading and rewriting the whole variant.
  private final SharedSQLiteStatement __preparedStmtOfUpdateLastPage;

  // Used only by setHtmlState, the lastHtmlPosition counterpart of the lastPage statement.
  private final SharedSQLiteStatement __preparedStmtOfUpdateLastHtmlPosition;

  // Used only by deletePages. It targets pageToVersion, the table that getPage and the page-link
  // relation helper read.
  private final SharedSQLiteStatement __preparedStmtOfDeletePageLinks;

  // Every adapter and statement is tied to the database passed in here.
  public PagedVersionDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // The adapters only supply SQL text and a bind routine; the Room base class prepares the
    // statement when first needed and calls bind once per entity. Inserting five versions
    // therefore runs one prepared INSERT five times with different bindings.
    this.__insertionAdapterOfVersion = new EntityInsertionAdapter<Version>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // INSERT OR IGNORE: a Version whose key already exists is skipped without error, and the
        // stored row keeps its old values. The 24 columns listed here must stay in the order of
        // the bind indexes below.
        return "INSERT OR IGNORE INTO `versions` (`id`,`documentId`,`revision`,`hasProduct`,`concurrentOnly`,`title`,`titleShort`,`subtitle`,`description`,`extension`,`edition`,`editionShort`,`authors`,`isbn`,`shopUrl`,`toSale`,`pod`,`printShop`,`publisherName`,`language`,`series`,`type`,`isFavorite`,`coverLoadingStatus`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final Version entity) {
        // Bind indexes are 1-based and follow the column list in createQuery. Adding or moving a
        // column means renumbering every bind after it, here and in the update adapter.
        statement.bindLong(1, entity.getId());
        statement.bindLong(2, entity.getDocumentId());
        // revision is an int on Version. bindLong widens it here, and every Version reader below
        // takes it back with getInt.
        statement.bindLong(3, entity.getRevision());
        // Booleans are stored as 1 or 0. Every reader in this class turns any nonzero value into
        // true.
        final int _tmp = entity.getHasProduct() ? 1 : 0;
        statement.bindLong(4, _tmp);
        final int _tmp_1 = entity.isConcurrentOnly() ? 1 : 0;
        statement.bindLong(5, _tmp_1);
        // title and titleShort are bound without the null check that subtitle gets below, so a
        // Version must carry non-null values for them. The same holds for editionShort,
        // publisherName and language.
        statement.bindString(6, entity.getTitle());
        statement.bindString(7, entity.getTitleShort());
        // subtitle, description, extension, edition, authors, isbn, shopUrl and series are the
        // nullable text fields. Every Version reader in this class checks isNull on exactly these
        // columns before getString, so a null written here reads back as null.
        if (entity.getSubtitle() == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, entity.getSubtitle());
        }
        if (entity.getDescription() == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, entity.getDescription());
        }
        if (entity.getExtension() == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, entity.getExtension());
        }
        if (entity.getEdition() == null) {
          statement.bindNull(11);
        } else {
          statement.bindString(11, entity.getEdition());
        }
        statement.bindString(12, entity.getEditionShort());
        if (entity.getAuthors() == null) {
          statement.bindNull(13);
        } else {
          statement.bindString(13, entity.getAuthors());
        }
        if (entity.getIsbn() == null) {
          statement.bindNull(14);
        } else {
          statement.bindString(14, entity.getIsbn());
        }
        if (entity.getShopUrl() == null) {
          statement.bindNull(15);
        } else {
          statement.bindString(15, entity.getShopUrl());
        }
        final int _tmp_2 = entity.isToSale() ? 1 : 0;
        statement.bindLong(16, _tmp_2);
        final int _tmp_3 = entity.isPod() ? 1 : 0;
        statement.bindLong(17, _tmp_3);
        final int _tmp_4 = entity.isPrintShop() ? 1 : 0;
        statement.bindLong(18, _tmp_4);
        statement.bindString(19, entity.getPublisherName());
        statement.bindString(20, entity.getLanguage());
        if (entity.getSeries() == null) {
          statement.bindNull(21);
        } else {
          statement.bindString(21, entity.getSeries());
        }
        // type and cover status are stored as the text the shared Converters produce. The matching
        // string-to-enum converter must be able to read that text back, or every query returning
        // this row fails.
        statement.bindString(22, __converters.versionTypeToString(entity.getType()));
        // isFavorite is also the column that updateDownloaded sets for a batch of ids and that
        // getDownloadedVersions filters on with the value 1.
        final int _tmp_5 = entity.isFavorite() ? 1 : 0;
        statement.bindLong(23, _tmp_5);
        statement.bindString(24, __converters.coverLoadingStatusToString(entity.getCoverLoadingStatus()));
      }
    };
    this.__insertionAdapterOfVersionVariantEntity = new EntityInsertionAdapter<VersionVariantEntity>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // INSERT OR IGNORE: a variant whose key already exists is skipped, so this adapter never
        // overwrites stored progress such as lastPage or lastHtmlPosition.
        return "INSERT OR IGNORE INTO `version_variants` (`versionId`,`format`,`own`,`trial`,`size`,`trialSize`,`loadingStatus`,`numberOfPages`,`lastPage`,`lastHtmlPosition`) VALUES (?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final VersionVariantEntity entity) {
        // versionId ties the variant to its version row; the relation helper later sorts variant
        // rows into per-version lists by this value alone.
        statement.bindLong(1, entity.getVersionId());
        // Format is stored by its name through the private switch below, not through Converters.
        // Both must change together if a format is added.
        statement.bindString(2, __Format_enumToString(entity.getFormat()));
        final int _tmp = entity.isOwn() ? 1 : 0;
        statement.bindLong(3, _tmp);
        final int _tmp_1 = entity.isTrial() ? 1 : 0;
        statement.bindLong(4, _tmp_1);
        // size and trialSize are boxed Longs. null becomes SQL NULL, and the readers check isNull
        // before reading, so an unknown size reads back as null.
        if (entity.getSize() == null) {
          statement.bindNull(5);
        } else {
          statement.bindLong(5, entity.getSize());
        }
        if (entity.getTrialSize() == null) {
          statement.bindNull(6);
        } else {
          statement.bindLong(6, entity.getTrialSize());
        }
        // loadingStatus is stored as Converters text. The status filters of
        // getOlderDownloadedPagedVersionVariant, getNewerDownloadedPagedVersionVariant and
        // getDownloadedVersionsIds pass their argument through the same converter, so a row
        // matches only when both sides yield identical text.
        statement.bindString(7, __converters.loadingStatusToString(entity.getLoadingStatus()));
        if (entity.getNumberOfPages() == null) {
          statement.bindNull(8);
        } else {
          statement.bindLong(8, entity.getNumberOfPages());
        }
        // lastPage is an Integer, with null stored as SQL NULL. setLastPage later overwrites this
        // one column without going through an adapter.
        if (entity.getLastPage() == null) {
          statement.bindNull(9);
        } else {
          statement.bindLong(9, entity.getLastPage());
        }
        // A null position becomes SQL NULL. So does a position the converter turns into null,
        // because bindString cannot take null.
        final String _tmp_2;
        if (entity.getLastHtmlPosition() == null) {
          _tmp_2 = null;
        } else {
          _tmp_2 = __converters.htmlPositionToString(entity.getLastHtmlPosition());
        }
        if (_tmp_2 == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, _tmp_2);
        }
      }
    };
    this.__insertionAdapterOfVersion_1 = new EntityInsertionAdapter<Version>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // INSERT OR REPLACE: a Version whose key already exists replaces the stored row.
        return "INSERT OR REPLACE INTO `versions` (`id`,`documentId`,`revision`,`hasProduct`,`concurrentOnly`,`title`,`titleShort`,`subtitle`,`description`,`extension`,`edition`,`editionShort`,`authors`,`isbn`,`shopUrl`,`toSale`,`pod`,`printShop`,`publisherName`,`language`,`series`,`type`,`isFavorite`,`coverLoadingStatus`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final Version entity) {
        // This bind repeats the insert-or-ignore bind index for index; only the conflict clause in
        // createQuery differs. A column change therefore has to be made in all three Version
        // adapters and in every Version reader.
        statement.bindLong(1, entity.getId());
        statement.bindLong(2, entity.getDocumentId());
        statement.bindLong(3, entity.getRevision());
        final int _tmp = entity.getHasProduct() ? 1 : 0;
        statement.bindLong(4, _tmp);
        final int _tmp_1 = entity.isConcurrentOnly() ? 1 : 0;
        statement.bindLong(5, _tmp_1);
        statement.bindString(6, entity.getTitle());
        statement.bindString(7, entity.getTitleShort());
        if (entity.getSubtitle() == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, entity.getSubtitle());
        }
        if (entity.getDescription() == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, entity.getDescription());
        }
        if (entity.getExtension() == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, entity.getExtension());
        }
        if (entity.getEdition() == null) {
          statement.bindNull(11);
        } else {
          statement.bindString(11, entity.getEdition());
        }
        statement.bindString(12, entity.getEditionShort());
        if (entity.getAuthors() == null) {
          statement.bindNull(13);
        } else {
          statement.bindString(13, entity.getAuthors());
        }
        if (entity.getIsbn() == null) {
          statement.bindNull(14);
        } else {
          statement.bindString(14, entity.getIsbn());
        }
        if (entity.getShopUrl() == null) {
          statement.bindNull(15);
        } else {
          statement.bindString(15, entity.getShopUrl());
        }
        final int _tmp_2 = entity.isToSale() ? 1 : 0;
        statement.bindLong(16, _tmp_2);
        final int _tmp_3 = entity.isPod() ? 1 : 0;
        statement.bindLong(17, _tmp_3);
        final int _tmp_4 = entity.isPrintShop() ? 1 : 0;
        statement.bindLong(18, _tmp_4);
        statement.bindString(19, entity.getPublisherName());
        statement.bindString(20, entity.getLanguage());
        if (entity.getSeries() == null) {
          statement.bindNull(21);
        } else {
          statement.bindString(21, entity.getSeries());
        }
        statement.bindString(22, __converters.versionTypeToString(entity.getType()));
        final int _tmp_5 = entity.isFavorite() ? 1 : 0;
        statement.bindLong(23, _tmp_5);
        statement.bindString(24, __converters.coverLoadingStatusToString(entity.getCoverLoadingStatus()));
      }
    };
    this.__insertionAdapterOfVersionVariantEntity_1 = new EntityInsertionAdapter<VersionVariantEntity>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // INSERT OR REPLACE: a variant whose key already exists replaces the stored row.
        return "INSERT OR REPLACE INTO `version_variants` (`versionId`,`format`,`own`,`trial`,`size`,`trialSize`,`loadingStatus`,`numberOfPages`,`lastPage`,`lastHtmlPosition`) VALUES (?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final VersionVariantEntity entity) {
        // Same binds as the insert-or-ignore variant adapter; only the conflict clause differs.
        statement.bindLong(1, entity.getVersionId());
        statement.bindString(2, __Format_enumToString(entity.getFormat()));
        final int _tmp = entity.isOwn() ? 1 : 0;
        statement.bindLong(3, _tmp);
        final int _tmp_1 = entity.isTrial() ? 1 : 0;
        statement.bindLong(4, _tmp_1);
        if (entity.getSize() == null) {
          statement.bindNull(5);
        } else {
          statement.bindLong(5, entity.getSize());
        }
        if (entity.getTrialSize() == null) {
          statement.bindNull(6);
        } else {
          statement.bindLong(6, entity.getTrialSize());
        }
        statement.bindString(7, __converters.loadingStatusToString(entity.getLoadingStatus()));
        if (entity.getNumberOfPages() == null) {
          statement.bindNull(8);
        } else {
          statement.bindLong(8, entity.getNumberOfPages());
        }
        if (entity.getLastPage() == null) {
          statement.bindNull(9);
        } else {
          statement.bindLong(9, entity.getLastPage());
        }
        if (entity.getLastHtmlPosition() == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, __converters.htmlPositionToString(entity.getLastHtmlPosition()));
        }
      }
    };
    this.__updateAdapterOfVersion = new EntityDeletionOrUpdateAdapter<Version>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // UPDATE OR REPLACE: if the new values collide with a unique constraint held by another
        // row, that other row is deleted instead of the update failing. The id is both set and
        // matched from the same entity, so a row's id never changes here.
        return "UPDATE OR REPLACE `versions` SET `id` = ?,`documentId` = ?,`revision` = ?,`hasProduct` = ?,`concurrentOnly` = ?,`title` = ?,`titleShort` = ?,`subtitle` = ?,`description` = ?,`extension` = ?,`edition` = ?,`editionShort` = ?,`authors` = ?,`isbn` = ?,`shopUrl` = ?,`toSale` = ?,`pod` = ?,`printShop` = ?,`publisherName` = ?,`language` = ?,`series` = ?,`type` = ?,`isFavorite` = ?,`coverLoadingStatus` = ? WHERE `id` = ?";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final Version entity) {
        // Indexes 1 to 24 bind exactly as in the two insert adapters, so the three have to change
        // together.
        statement.bindLong(1, entity.getId());
        statement.bindLong(2, entity.getDocumentId());
        statement.bindLong(3, entity.getRevision());
        final int _tmp = entity.getHasProduct() ? 1 : 0;
        statement.bindLong(4, _tmp);
        final int _tmp_1 = entity.isConcurrentOnly() ? 1 : 0;
        statement.bindLong(5, _tmp_1);
        statement.bindString(6, entity.getTitle());
        statement.bindString(7, entity.getTitleShort());
        if (entity.getSubtitle() == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, entity.getSubtitle());
        }
        if (entity.getDescription() == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, entity.getDescription());
        }
        if (entity.getExtension() == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, entity.getExtension());
        }
        if (entity.getEdition() == null) {
          statement.bindNull(11);
        } else {
          statement.bindString(11, entity.getEdition());
        }
        statement.bindString(12, entity.getEditionShort());
        if (entity.getAuthors() == null) {
          statement.bindNull(13);
        } else {
          statement.bindString(13, entity.getAuthors());
        }
        if (entity.getIsbn() == null) {
          statement.bindNull(14);
        } else {
          statement.bindString(14, entity.getIsbn());
        }
        if (entity.getShopUrl() == null) {
          statement.bindNull(15);
        } else {
          statement.bindString(15, entity.getShopUrl());
        }
        final int _tmp_2 = entity.isToSale() ? 1 : 0;
        statement.bindLong(16, _tmp_2);
        final int _tmp_3 = entity.isPod() ? 1 : 0;
        statement.bindLong(17, _tmp_3);
        final int _tmp_4 = entity.isPrintShop() ? 1 : 0;
        statement.bindLong(18, _tmp_4);
        statement.bindString(19, entity.getPublisherName());
        statement.bindString(20, entity.getLanguage());
        if (entity.getSeries() == null) {
          statement.bindNull(21);
        } else {
          statement.bindString(21, entity.getSeries());
        }
        statement.bindString(22, __converters.versionTypeToString(entity.getType()));
        final int _tmp_5 = entity.isFavorite() ? 1 : 0;
        statement.bindLong(23, _tmp_5);
        statement.bindString(24, __converters.coverLoadingStatusToString(entity.getCoverLoadingStatus()));
        // Index 25 is the WHERE id, taken from the same entity as column 1. The update therefore
        // targets the entity's own row; if no row has that id, nothing changes and no error is
        // raised.
        statement.bindLong(25, entity.getId());
      }
    };
    this.__updateAdapterOfVersionVariantEntity = new EntityDeletionOrUpdateAdapter<VersionVariantEntity>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // A variant row is identified by versionId and format together. Index 11 and 12 repeat
        // indexes 1 and 2, so the key columns are rewritten with their own values.
        return "UPDATE OR REPLACE `version_variants` SET `versionId` = ?,`format` = ?,`own` = ?,`trial` = ?,`size` = ?,`trialSize` = ?,`loadingStatus` = ?,`numberOfPages` = ?,`lastPage` = ?,`lastHtmlPosition` = ? WHERE `versionId` = ? AND `format` = ?";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final VersionVariantEntity entity) {
        // Indexes 1 to 10 bind exactly as in the two variant insert adapters, so a new variant
        // column has to be added in all three.
        statement.bindLong(1, entity.getVersionId());
        statement.bindString(2, __Format_enumToString(entity.getFormat()));
        final int _tmp = entity.isOwn() ? 1 : 0;
        statement.bindLong(3, _tmp);
        final int _tmp_1 = entity.isTrial() ? 1 : 0;
        statement.bindLong(4, _tmp_1);
        if (entity.getSize() == null) {
          statement.bindNull(5);
        } else {
          statement.bindLong(5, entity.getSize());
        }
        if (entity.getTrialSize() == null) {
          statement.bindNull(6);
        } else {
          statement.bindLong(6, entity.getTrialSize());
        }
        statement.bindString(7, __converters.loadingStatusToString(entity.getLoadingStatus()));
        if (entity.getNumberOfPages() == null) {
          statement.bindNull(8);
        } else {
          statement.bindLong(8, entity.getNumberOfPages());
        }
        if (entity.getLastPage() == null) {
          statement.bindNull(9);
        } else {
          statement.bindLong(9, entity.getLastPage());
        }
        final String _tmp_2;
        if (entity.getLastHtmlPosition() == null) {
          _tmp_2 = null;
        } else {
          _tmp_2 = __converters.htmlPositionToString(entity.getLastHtmlPosition());
        }
        if (_tmp_2 == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, _tmp_2);
        }
        // The WHERE key comes from the same entity as columns 1 and 2, so an update never moves a
        // variant to another version or format.
        statement.bindLong(11, entity.getVersionId());
        statement.bindString(12, __Format_enumToString(entity.getFormat()));
      }
    };
    // Used only by deleteVersion. In SQLite '==' and '=' are the same equality operator.
    this.__preparedStmtOfDeleteVersion = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "DELETE FROM versions WHERE id == ?";
        return _query;
      }
    };
    // Used only by updatePageType. The format argument is compared as the text
    // __Format_enumToString produces, the same text every variant adapter writes, so the row
    // stored for that format is the one found.
    this.__preparedStmtOfDeleteVariant = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "DELETE FROM version_variants WHERE versionId == ? AND format == ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateCoverStatus = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "UPDATE versions SET coverLoadingStatus = ? WHERE id = ?";
        return _query;
      }
    };
    // The trailing space in this SQL text has no effect on the statement.
    this.__preparedStmtOfUpdateVariantLoadingStatus = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "UPDATE version_variants SET loadingStatus = ? WHERE versionId = ? AND format = ? ";
        return _query;
      }
    };
    // A missing variant matches no row, so nothing changes and no variant is created.
    this.__preparedStmtOfUpdateLastPage = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "UPDATE version_variants SET lastPage = ? WHERE versionId = ? AND format = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateLastHtmlPosition = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "UPDATE version_variants SET lastHtmlPosition = ? WHERE versionId = ? AND format = ?";
        return _query;
      }
    };
    // Every pageToVersion row with this versionId goes, whatever its page number.
    this.__preparedStmtOfDeletePageLinks = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "DELETE FROM pageToVersion WHERE versionId = ?";
        return _query;
      }
    };
  }

  // The only stored spellings are "PDF" and "HTML". A new Format constant needs a case here and in
  // __Format_stringToEnum; until then any write with it throws IllegalArgumentException.
  private String __Format_enumToString(@NonNull final Format _value) {
    switch (_value) {
      case PDF: return "PDF";
      case HTML: return "HTML";
      default: throw new IllegalArgumentException("Can't convert enum to string, unknown enum value: " + _value);
    }
  }

  // The match is exact and case-sensitive, so stored "pdf" throws. One bad row fails the whole
  // query it belongs to, not just that row.
  private Format __Format_stringToEnum(@NonNull final String _value) {
    switch (_value) {
      case "PDF": return Format.PDF;
      case "HTML": return Format.HTML;
      default: throw new IllegalArgumentException("Can't convert value to enum, unknown value: " + _value);
    }
  }

  // Fills each version's list in the map with its page links.
  private void __fetchRelationshipPageLinks(
      final LongSparseArray<ArrayList<PageLink>> _map) {
    // With no keys there is nothing to look up, and no query is run.
    if (_map.isEmpty()) {
      return;
    }
    // Too many keys for one query: fetch in chunks.
    if (_map.size() > RoomDatabase.MAX_BIND_PARAMETER_CNT) {
      // The keys are split into chunks of at most MAX_BIND_PARAMETER_CNT, and each chunk is filled
      // by a recursive call. For example, 2500 keys with a limit of 999 give chunks of 999, 999
      // and 502.
      RelationUtil.recursiveFetchLongSparseArray(_map, true, (map) -> {
        // The callback receives one chunk at a time. A chunk never holds more than
        // MAX_BIND_PARAMETER_CNT keys, so the recursive call passes the size check above and takes
        // the single-query path below.
        __fetchRelationshipPageLinks(map);
        return Unit.INSTANCE;
      });
      return;
    }
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    // The columns are named in a fixed order instead of using *, so the fixed cursor positions set
    // further down stay valid even if pageToVersion gains columns.
    _stringBuilder.append("SELECT `pageId`,`versionId`,`number`,`info` FROM `pageToVersion` WHERE `versionId` IN (");
    final int _inputSize = _map.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // There is one placeholder and one argument per key. For example, 3 version ids give "IN
    // (?,?,?)" and an argument count of 3.
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
    // Keys are bound in the map's own order, starting at index 1, to match the placeholders.
    int _argIndex = 1;
    for (int _i = 0; _i < _map.size(); _i++) {
      final long _item = _map.keyAt(_i);
      _stmt.bindLong(_argIndex, _item);
      _argIndex++;
    }
    // No cancellation signal is passed, so this query runs to its end even if the calling
    // coroutine is cancelled. getVersionWithPages, the only caller, has already opened a
    // transaction, so the links come from the same state as the version row.
    final Cursor _cursor = DBUtil.query(__db, _stmt, false, null);
    try {
      final int _itemKeyIndex = CursorUtil.getColumnIndex(_cursor, "versionId");
      // If the result has no versionId column, the lists are left as they were, which is empty for
      // every caller here.
      if (_itemKeyIndex == -1) {
        return;
      }
      // These positions follow the SELECT column order built above. Reordering that list means
      // changing these numbers.
      final int _cursorIndexOfPageId = 0;
      final int _cursorIndexOfVersionId = 1;
      final int _cursorIndexOfNumber = 2;
      final int _cursorIndexOfInfo = 3;
      while (_cursor.moveToNext()) {
        final long _tmpKey;
        // The key is read through the index found by name; for this SELECT that is the same column
        // as the fixed position 1 below.
        _tmpKey = _cursor.getLong(_itemKeyIndex);
        final ArrayList<PageLink> _tmpRelation = _map.get(_tmpKey);
        // Rows whose versionId is not a key of this map are skipped, so a chunked call only fills
        // its own lists.
        if (_tmpRelation != null) {
          final PageLink _item_1;
          final long _tmpPageId;
          _tmpPageId = _cursor.getLong(_cursorIndexOfPageId);
          final long _tmpVersionId;
          _tmpVersionId = _cursor.getLong(_cursorIndexOfVersionId);
          final int _tmpNumber;
          // Only versionId decides which list a link joins; number and info are copied into the
          // PageLink as read.
          _tmpNumber = _cursor.getInt(_cursorIndexOfNumber);
          final MediaRef _tmpInfo;
          final String _tmp;
          _tmp = _cursor.getString(_cursorIndexOfInfo);
          // The info text becomes a MediaRef through the shared Converters.
          _tmpInfo = __converters.stringToMediaRef(_tmp);
          _item_1 = new PageLink(_tmpPageId,_tmpVersionId,_tmpNumber,_tmpInfo);
          // Links are appended in cursor order. The built query has no ORDER BY, so the order
          // inside one version's list is whatever SQLite returns, not necessarily by number.
          _tmpRelation.add(_item_1);
        }
      }
    } finally {
      _cursor.close();
    }
  }

  // Fills each version's list in the map with its variants.
  private void __fetchRelationshipVersionVariants(
      final LongSparseArray<ArrayList<VersionVariantEntity>> _map) {
    // With no keys there is nothing to look up, and no query is run.
    if (_map.isEmpty()) {
      return;
    }
    // Too many keys for one query: fetch in chunks.
    if (_map.size() > RoomDatabase.MAX_BIND_PARAMETER_CNT) {
      // This is the same chunking as for page links. Each chunk holds at most
      // MAX_BIND_PARAMETER_CNT version ids.
      RelationUtil.recursiveFetchLongSparseArray(_map, true, (map) -> {
        __fetchRelationshipVersionVariants(map);
        return Unit.INSTANCE;
      });
      return;
    }
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    // The ten columns are listed in the order the VersionVariantEntity constructor takes them, so
    // the fixed positions below line up with both the SELECT and the constructor call.
    _stringBuilder.append("SELECT `versionId`,`format`,`own`,`trial`,`size`,`trialSize`,`loadingStatus`,`numberOfPages`,`lastPage`,`lastHtmlPosition` FROM `version_variants` WHERE `versionId` IN (");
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
    // Like the page-link helper, this query gets no cancellation signal. Each of its four callers
    // calls it between beginTransaction and endTransaction, so variants and versions come from the
    // same state.
    final Cursor _cursor = DBUtil.query(__db, _stmt, false, null);
    try {
      final int _itemKeyIndex = CursorUtil.getColumnIndex(_cursor, "versionId");
      if (_itemKeyIndex == -1) {
        return;
      }
      // These positions follow the SELECT column order built above, not names looked up from the
      // cursor.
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
        final long _tmpKey;
        _tmpKey = _cursor.getLong(_itemKeyIndex);
        final ArrayList<VersionVariantEntity> _tmpRelation = _map.get(_tmpKey);
        // Only rows whose version is a key in the map are kept; others are dropped.
        if (_tmpRelation != null) {
          final VersionVariantEntity _item_1;
          final long _tmpVersionId;
          _tmpVersionId = _cursor.getLong(_cursorIndexOfVersionId);
          final Format _tmpFormat;
          final String _tmp;
          _tmp = _cursor.getString(_cursorIndexOfFormat);
          // Unknown format text throws here and aborts the whole relation load.
          _tmpFormat = __Format_stringToEnum(_tmp);
          final boolean _tmpOwn;
          final int _tmp_1;
          _tmp_1 = _cursor.getInt(_cursorIndexOfOwn);
          _tmpOwn = _tmp_1 != 0;
          final boolean _tmpTrial;
          final int _tmp_2;
          _tmp_2 = _cursor.getInt(_cursorIndexOfTrial);
          _tmpTrial = _tmp_2 != 0;
          final Long _tmpSize;
          // Nullable integer columns are tested with isNull first, because the Cursor contract
          // leaves getLong on a NULL value implementation-defined; the check keeps an absent size
          // as null.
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
          final LoadingStatus _tmpLoadingStatus;
          final String _tmp_3;
          _tmp_3 = _cursor.getString(_cursorIndexOfLoadingStatus);
          // format and loadingStatus are read without isNull checks; every variant adapter writes
          // text for both.
          _tmpLoadingStatus = __converters.stringToLoadingStatus(_tmp_3);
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
          final HtmlPosition _tmpLastHtmlPosition;
          final String _tmp_4;
          // A NULL position skips the converter altogether; only stored text reaches
          // stringToHtmlPosition.
          if (_cursor.isNull(_cursorIndexOfLastHtmlPosition)) {
            _tmp_4 = null;
          } else {
            _tmp_4 = _cursor.getString(_cursorIndexOfLastHtmlPosition);
          }
          if (_tmp_4 == null) {
            _tmpLastHtmlPosition = null;
          } else {
            _tmpLastHtmlPosition = __converters.stringToHtmlPosition(_tmp_4);
          }
          _item_1 = new VersionVariantEntity(_tmpVersionId,_tmpFormat,_tmpOwn,_tmpTrial,_tmpSize,_tmpTrialSize,_tmpLoadingStatus,_tmpNumberOfPages,_tmpLastPage,_tmpLastHtmlPosition);
          // The query has no ORDER BY, so a version's variants arrive in whatever order SQLite
          // returns; a caller looking for one format has to search the list rather than rely on a
          // position.
          _tmpRelation.add(_item_1);
        }
      }
    } finally {
      _cursor.close();
    }
  }

  // This returns the shared immutable empty list. Adding to it throws
  // UnsupportedOperationException.
  @NonNull
  public static List getRequiredConverters() {
    return Collections.emptyList();
  }

  // withTransaction suspends until the default body returns. DAO methods called from that body
  // still make their own beginTransaction and endTransaction calls; on Android these nest inside
  // the outer transaction, and nothing they write is committed until the outer one commits.
  @Override
  public Object insertVersionWithVariants(final Version version, final List<VersionVariantEntity> pageLinks,
      final Continuation<? super Unit> $completion) {
    // The interface's default insertVersionWithVariants runs inside one Room transaction, so all of its steps
    // commit or roll back together.
    return RoomDatabaseKt.withTransaction(__db, (__cont) -> PagedVersionDao.DefaultImpls.insertVersionWithVariants(PagedVersionDao_Impl.this, version, pageLinks, __cont), $completion);
  }

  // Each emission is the full list of versions, one entry per row, each carrying its variants. For
  // example three versions with 2, 0 and 1 variants give three entries whose lists hold 2, 0 and 1
  // items.
  @Override
  public Flow observeVersions() {
    final String _sql = "SELECT * FROM versions";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The flow re-runs the query whenever versions or version_variants changes, because both feed
    // the result.
    return CoroutinesRoom.createFlow(__db, true, new String[] {"version_variants",
        "versions"}, new Callable<List<VersionWithVariantsEntity>>() {
      @Override
      @NonNull
      public List<VersionWithVariantsEntity> call() {
        // Versions and their variants are read in one transaction, so a write between the two
        // queries cannot mix old and new rows.
        __db.beginTransaction();
        try {
          final Cursor _cursor = DBUtil.query(__db, _statement, true, null);
          try {
            // Column indexes are resolved by name once per emission. getColumnIndexOrThrow throws
            // if a column is missing from versions, and that exception reaches the collector of
            // the flow.
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfDocumentId = CursorUtil.getColumnIndexOrThrow(_cursor, "documentId");
            final int _cursorIndexOfRevision = CursorUtil.getColumnIndexOrThrow(_cursor, "revision");
            final int _cursorIndexOfHasProduct = CursorUtil.getColumnIndexOrThrow(_cursor, "hasProduct");
            final int _cursorIndexOfConcurrentOnly = CursorUtil.getColumnIndexOrThrow(_cursor, "concurrentOnly");
            final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
            final int _cursorIndexOfTitleShort = CursorUtil.getColumnIndexOrThrow(_cursor, "titleShort");
            final int _cursorIndexOfSubtitle = CursorUtil.getColumnIndexOrThrow(_cursor, "subtitle");
            final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
            final int _cursorIndexOfExtension = CursorUtil.getColumnIndexOrThrow(_cursor, "extension");
            final int _cursorIndexOfEdition = CursorUtil.getColumnIndexOrThrow(_cursor, "edition");
            final int _cursorIndexOfEditionShort = CursorUtil.getColumnIndexOrThrow(_cursor, "editionShort");
            final int _cursorIndexOfAuthors = CursorUtil.getColumnIndexOrThrow(_cursor, "authors");
            final int _cursorIndexOfIsbn = CursorUtil.getColumnIndexOrThrow(_cursor, "isbn");
            final int _cursorIndexOfShopUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "shopUrl");
            final int _cursorIndexOfToSale = CursorUtil.getColumnIndexOrThrow(_cursor, "toSale");
            final int _cursorIndexOfPod = CursorUtil.getColumnIndexOrThrow(_cursor, "pod");
            final int _cursorIndexOfPrintShop = CursorUtil.getColumnIndexOrThrow(_cursor, "printShop");
            final int _cursorIndexOfPublisherName = CursorUtil.getColumnIndexOrThrow(_cursor, "publisherName");
            final int _cursorIndexOfLanguage = CursorUtil.getColumnIndexOrThrow(_cursor, "language");
            final int _cursorIndexOfSeries = CursorUtil.getColumnIndexOrThrow(_cursor, "series");
            final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
            final int _cursorIndexOfIsFavorite = CursorUtil.getColumnIndexOrThrow(_cursor, "isFavorite");
            final int _cursorIndexOfCoverLoadingStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "coverLoadingStatus");
            // The map is keyed by version id and pre-filled with an empty list per version. A
            // version without variants therefore gets an empty list, never null.
            final LongSparseArray<ArrayList<VersionVariantEntity>> _collectionVersionVariants = new LongSparseArray<ArrayList<VersionVariantEntity>>();
            while (_cursor.moveToNext()) {
              final long _tmpKey;
              _tmpKey = _cursor.getLong(_cursorIndexOfId);
              // A repeated id keeps the list it already has, so each version has exactly one list.
              if (_collectionVersionVariants.containsKey(_tmpKey)) {
                continue;
              }
              _collectionVersionVariants.put(_tmpKey, new ArrayList<VersionVariantEntity>());
            }
            // This rewinds to before the first row. Without it the second loop would start past
            // the end and return an empty result.
            _cursor.moveToPosition(-1);
            // The relation query runs between the two passes: after every id is in the map and
            // before any Version is built, so each entry can take its finished list. For three
            // versions this is one variants query with three placeholders.
            __fetchRelationshipVersionVariants(_collectionVersionVariants);
            // The capacity is the row count, one result per version row.
            final List<VersionWithVariantsEntity> _result = new ArrayList<VersionWithVariantsEntity>(_cursor.getCount());
            // The second pass builds entries in cursor order; the versions query has no ORDER BY,
            // so that order is whatever SQLite returns.
            while (_cursor.moveToNext()) {
              VersionWithVariantsEntity _item;
              final Version _tmpVersion;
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
              final String _tmpTitle;
              // title, titleShort, editionShort, publisherName and language are read without
              // isNull checks, matching the adapters, which bind them with bindString only.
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
              final VersionType _tmpType;
              final String _tmp_5;
              _tmp_5 = _cursor.getString(_cursorIndexOfType);
              _tmpType = __converters.stringToVersionType(_tmp_5);
              final boolean _tmpIsFavorite;
              final int _tmp_6;
              _tmp_6 = _cursor.getInt(_cursorIndexOfIsFavorite);
              _tmpIsFavorite = _tmp_6 != 0;
              final CoverLoadingStatus _tmpCoverLoadingStatus;
              final String _tmp_7;
              _tmp_7 = _cursor.getString(_cursorIndexOfCoverLoadingStatus);
              _tmpCoverLoadingStatus = __converters.stringToCoverLoadingStatus(_tmp_7);
              // The 24 arguments are positional. Several neighbours share a type, such as title
              // and titleShort or the boolean flags, so swapping two of them still compiles but
              // fills the wrong fields.
              _tmpVersion = new Version(_tmpId,_tmpDocumentId,_tmpRevision,_tmpHasProduct,_tmpConcurrentOnly,_tmpTitle,_tmpTitleShort,_tmpSubtitle,_tmpDescription,_tmpExtension,_tmpEdition,_tmpEditionShort,_tmpAuthors,_tmpIsbn,_tmpShopUrl,_tmpToSale,_tmpPod,_tmpPrintShop,_tmpPublisherName,_tmpLanguage,_tmpSeries,_tmpType,_tmpIsFavorite,_tmpCoverLoadingStatus);
              final ArrayList<VersionVariantEntity> _tmpVersionVariantsCollection;
              final long _tmpKey_1;
              _tmpKey_1 = _cursor.getLong(_cursorIndexOfId);
              // This list was filled by __fetchRelationshipVersionVariants above.
              _tmpVersionVariantsCollection = _collectionVersionVariants.get(_tmpKey_1);
              // Each id seen in the first pass has a list in the map, so this get returns a list
              // for every row of the same cursor.
              _item = new VersionWithVariantsEntity(_tmpVersion,_tmpVersionVariantsCollection);
              _result.add(_item);
            }
            // The transaction is marked successful only after every row is built. If an exception
            // is thrown first, endTransaction rolls back instead.
            __db.setTransactionSuccessful();
            return _result;
          } finally {
            _cursor.close();
          }
        } finally {
          // The cursor is closed before endTransaction runs, on success and on failure, so no read
          // outlives the transaction.
          __db.endTransaction();
        }
      }

      @Override
      protected void finalize() {
        // The statement is reused for every emission of the flow, so it is released only when the
        // callable is collected.
        _statement.release();
      }
    });
  }

  // Changes the cover status of one version and nothing else. For example, with versionId 12 only
  // row 12's coverLoadingStatus text changes; flows that watch versions, such as observeVersions
  // and getDownloadedVersions, still query again because the table changed.
  @Override
  public Object updateVersionState(final long versionId,
      @NonNull final CoverLoadingStatus coverLoadingStatus,
      final Continuation<? super Unit> $completion) {
    // The true flag makes CoroutinesRoom run this callable on Room's transaction executor rather
    // than its query executor; every write in this class that goes through CoroutinesRoom.execute
    // passes the same flag.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() {
        // This shared statement is compiled once and reused. It must go back through release in
        // the finally block, or the next caller compiles a new one.
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateCoverStatus.acquire();
        _stmt.bindString(1, __converters.coverLoadingStatusToString(coverLoadingStatus));
        _stmt.bindLong(2, versionId);
        try {
          __db.beginTransaction();
          try {
            // An id with no row updates nothing and raises no error.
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
  public Flow observeDownloads() {
    final String _sql = "SELECT id FROM versions";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Only the versions table is observed. The result lists every version id with no filter.
    return CoroutinesRoom.createFlow(__db, false, new String[] {"versions"}, new Callable<List<Long>>() {
      @Override
      @NonNull
      public List<Long> call() {
        // A single SELECT of one table, so no transaction and no second pass are needed, unlike
        // the readers that also load variants.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // The capacity is the row count, one id per row; an empty versions table gives an empty
          // list, not null.
          final List<Long> _result = new ArrayList<Long>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final long _item;
            // Column 0 is id, the only column selected.
            _item = _cursor.getLong(0);
            _result.add(_item);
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
  public Flow observePagedVersion(final long versionId, @NonNull final Format format) {
    // A variant is identified by versionId and format, so at most one row comes back.
    final String _sql = "SELECT * FROM version_variants WHERE versionId = ? AND format = ? ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, versionId);
    _argIndex = 2;
    // The format text is bound once, while the flow is built. An unsupported Format therefore
    // throws from observePagedVersion itself, before anything is collected.
    _statement.bindString(_argIndex, __Format_enumToString(format));
    // The flow emits null when the variant does not exist, and re-runs on any change to
    // version_variants.
    return CoroutinesRoom.createFlow(__db, false, new String[] {"version_variants"}, new Callable<VersionVariantEntity>() {
      @Override
      @Nullable
      public VersionVariantEntity call() {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Columns are looked up by name here because the query selects *; the relation helpers
          // can use fixed positions only because they list their columns.
          final int _cursorIndexOfVersionId = CursorUtil.getColumnIndexOrThrow(_cursor, "versionId");
          final int _cursorIndexOfFormat = CursorUtil.getColumnIndexOrThrow(_cursor, "format");
          final int _cursorIndexOfOwn = CursorUtil.getColumnIndexOrThrow(_cursor, "own");
          final int _cursorIndexOfTrial = CursorUtil.getColumnIndexOrThrow(_cursor, "trial");
          final int _cursorIndexOfSize = CursorUtil.getColumnIndexOrThrow(_cursor, "size");
          final int _cursorIndexOfTrialSize = CursorUtil.getColumnIndexOrThrow(_cursor, "trialSize");
          final int _cursorIndexOfLoadingStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "loadingStatus");
          final int _cursorIndexOfNumberOfPages = CursorUtil.getColumnIndexOrThrow(_cursor, "numberOfPages");
          final int _cursorIndexOfLastPage = CursorUtil.getColumnIndexOrThrow(_cursor, "lastPage");
          final int _cursorIndexOfLastHtmlPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "lastHtmlPosition");
          final VersionVariantEntity _result;
          // Only the first row is read; there is no row at all when the variant is missing.
          if (_cursor.moveToFirst()) {
            final long _tmpVersionId;
            _tmpVersionId = _cursor.getLong(_cursorIndexOfVersionId);
            final Format _tmpFormat;
            final String _tmp;
            _tmp = _cursor.getString(_cursorIndexOfFormat);
            // Unsupported stored format text throws IllegalArgumentException inside the callable,
            // and the flow fails with it instead of emitting.
            _tmpFormat = __Format_stringToEnum(_tmp);
            final boolean _tmpOwn;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfOwn);
            _tmpOwn = _tmp_1 != 0;
            final boolean _tmpTrial;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfTrial);
            _tmpTrial = _tmp_2 != 0;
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
            final LoadingStatus _tmpLoadingStatus;
            final String _tmp_3;
            _tmp_3 = _cursor.getString(_cursorIndexOfLoadingStatus);
            _tmpLoadingStatus = __converters.stringToLoadingStatus(_tmp_3);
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
            final HtmlPosition _tmpLastHtmlPosition;
            final String _tmp_4;
            if (_cursor.isNull(_cursorIndexOfLastHtmlPosition)) {
              _tmp_4 = null;
            } else {
              _tmp_4 = _cursor.getString(_cursorIndexOfLastHtmlPosition);
            }
            if (_tmp_4 == null) {
              _tmpLastHtmlPosition = null;
            } else {
              _tmpLastHtmlPosition = __converters.stringToHtmlPosition(_tmp_4);
            }
            _result = new VersionVariantEntity(_tmpVersionId,_tmpFormat,_tmpOwn,_tmpTrial,_tmpSize,_tmpTrialSize,_tmpLoadingStatus,_tmpNumberOfPages,_tmpLastPage,_tmpLastHtmlPosition);
          } else {
            // This null reaches the collector as an emission of its own; the flow itself goes on.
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
  public Flow getOlderDownloadedPagedVersionVariant(final long versionId, final long documentId,
      @NonNull final Format format, @NonNull final LoadingStatus loadingStatus) {
    // This picks the variant of the version with the largest id below versionId, among versions of
    // the same document with this format and loading status. For example, with ids 3, 5 and 8 and
    // versionId 8, it returns the variant of version 5. id and versionId are equal through the
    // join. The outer SELECT keeps only the ten variant columns in a fixed order.
    final String _sql = "SELECT `versionId`, `format`, `own`, `trial`, `size`, `trialSize`, `loadingStatus`, `numberOfPages`, `lastPage`, `lastHtmlPosition` FROM (SELECT * FROM version_variants INNER JOIN versions ON version_variants.versionId = versions.id WHERE id < ? AND format = ? AND documentId = ? AND loadingStatus = ? ORDER BY id DESC LIMIT 1)";
    // All four placeholders sit in the inner query. The outer SELECT only narrows the joined
    // columns of both tables to the ten variant columns, which lets the reader below use fixed
    // positions.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 4);
    int _argIndex = 1;
    // Binds follow the placeholder order of the inner WHERE: the id bound, the format text,
    // documentId, then the status text.
    _statement.bindLong(_argIndex, versionId);
    _argIndex = 2;
    _statement.bindString(_argIndex, __Format_enumToString(format));
    _argIndex = 3;
    _statement.bindLong(_argIndex, documentId);
    _argIndex = 4;
    _statement.bindString(_argIndex, __converters.loadingStatusToString(loadingStatus));
    // The flow re-runs on changes to either table, since the filter reads documentId from
    // versions.
    return CoroutinesRoom.createFlow(__db, false, new String[] {"version_variants", "versions"},
        new Callable<VersionVariantEntity>() {
      @Override
      @Nullable
      public VersionVariantEntity call() {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // These fixed positions match the ten columns of the outer SELECT.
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
          // With ids 3, 5 and 8 and versionId 3, no smaller id exists, so the flow emits null.
          final VersionVariantEntity _result;
          // The query yields null when no older version qualifies.
          if (_cursor.moveToFirst()) {
            final long _tmpVersionId;
            _tmpVersionId = _cursor.getLong(_cursorIndexOfVersionId);
            final Format _tmpFormat;
            final String _tmp;
            _tmp = _cursor.getString(_cursorIndexOfFormat);
            _tmpFormat = __Format_stringToEnum(_tmp);
            final boolean _tmpOwn;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfOwn);
            _tmpOwn = _tmp_1 != 0;
            final boolean _tmpTrial;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfTrial);
            _tmpTrial = _tmp_2 != 0;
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
            final LoadingStatus _tmpLoadingStatus;
            final String _tmp_3;
            _tmp_3 = _cursor.getString(_cursorIndexOfLoadingStatus);
            _tmpLoadingStatus = __converters.stringToLoadingStatus(_tmp_3);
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
            final HtmlPosition _tmpLastHtmlPosition;
            final String _tmp_4;
            if (_cursor.isNull(_cursorIndexOfLastHtmlPosition)) {
              _tmp_4 = null;
            } else {
              _tmp_4 = _cursor.getString(_cursorIndexOfLastHtmlPosition);
            }
            if (_tmp_4 == null) {
              _tmpLastHtmlPosition = null;
            } else {
              _tmpLastHtmlPosition = __converters.stringToHtmlPosition(_tmp_4);
            }
            _result = new VersionVariantEntity(_tmpVersionId,_tmpFormat,_tmpOwn,_tmpTrial,_tmpSize,_tmpTrialSize,_tmpLoadingStatus,_tmpNumberOfPages,_tmpLastPage,_tmpLastHtmlPosition);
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

  // Stores page as given; nothing here checks it against numberOfPages or for negative values. For
  // example setLastPage(7, 120, PDF) sets lastPage to 120 on the PDF variant of version 7 and
  // leaves its HTML variant untouched. A version with no PDF variant changes nothing and raises no
  // error.
  @Override
  public Object setLastPage(final long versionId, final int page,
      @NonNull final Format format, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() {
        // The int page is widened and bound as a long.
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateLastPage.acquire();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, page);
        _argIndex = 2;
        _stmt.bindLong(_argIndex, versionId);
        _argIndex = 3;
        // The format is bound as the same text the variant adapters wrote, so the WHERE finds the
        // row stored for that format.
        _stmt.bindString(_argIndex, __Format_enumToString(format));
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
          __preparedStmtOfUpdateLastPage.release(_stmt);
        }
      }
    }, $completion);
  }

  // This uses the update adapter: only versions already stored by id are rewritten, and entities
  // with no row are not inserted. All of them run in one transaction, so a failure leaves none
  // changed.
  @Override
  public Object insertPageEntries(@NonNull final Version[] entities,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() {
        __db.beginTransaction();
        try {
          // For example, passing versions 1 and 2 when only 1 is stored rewrites every column of
          // row 1 from the passed entity and leaves 2 absent.
          __updateAdapterOfVersion.handleMultiple(entities);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  // Stores the converter text of the position on the chosen variant. Like setLastPage, it changes
  // one column and never creates a variant.
  @Override
  public Object setHtmlState(final long versionId, @NonNull final HtmlPosition htmlPosition,
      @NonNull final Format format, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() {
        // The converter output is bound with bindString, so it must yield non-null text for any
        // position passed in.
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateLastHtmlPosition.acquire();
        int _argIndex = 1;
        _stmt.bindString(_argIndex, __converters.htmlPositionToString(htmlPosition));
        _argIndex = 2;
        _stmt.bindLong(_argIndex, versionId);
        _argIndex = 3;
        _stmt.bindString(_argIndex, __Format_enumToString(format));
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
          __preparedStmtOfUpdateLastHtmlPosition.release(_stmt);
        }
      }
    }, $completion);
  }

  // This uses insert-or-ignore: versions whose key already exists are skipped and keep their
  // stored values.
  @Override
  public Object insertPages(@NonNull final Version[] entities,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() {
        __db.beginTransaction();
        try {
          // For example, if version 4 is stored and versions 4 and 5 are passed, only 5 is added
          // and row 4 keeps its old title; nothing tells the caller which entries were skipped.
          __insertionAdapterOfVersion.insert(entities);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  // Sets isFavorite on every version whose id is in the array, in one statement.
  @Override
  public Object updateDownloaded(final boolean isFavorite, @NonNull final long[] id,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() {
        // The SQL is built on each call because the number of placeholders equals the array
        // length.
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("UPDATE versions SET isFavorite = ");
        _stringBuilder.append("?");
        _stringBuilder.append(" WHERE id IN (");
        final int _inputSize = ((id)).length;
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
        // isFavorite takes index 1, and the ids follow from index 2. For example, ids {7, 9} give
        // "IN (?,?)", with 7 at index 2 and 9 at index 3.
        int _argIndex = 1;
        final int _tmp = isFavorite ? 1 : 0;
        _stmt.bindLong(_argIndex, _tmp);
        _argIndex = 2;
        // Ids are bound in array order. A repeated id takes its own placeholder, but its row is
        // still changed once.
        for (long _item : id) {
          _stmt.bindLong(_argIndex, _item);
          _argIndex++;
        }
        __db.beginTransaction();
        try {
          // Ids with no row are passed over without error, and the count of changed rows is not
          // returned.
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  // Sets the loadingStatus of one variant, chosen by versionId and format. A missing variant
  // changes nothing.
  @Override
  public Object updateVersionVariant(final long versionId, @NonNull final Format format,
      @NonNull final LoadingStatus loadingStatus, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() {
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateVariantLoadingStatus.acquire();
        int _argIndex = 1;
        // The status is written as Converters text, the same form observeLoadingStatus reads back
        // with stringToLoadingStatus.
        _stmt.bindString(_argIndex, __converters.loadingStatusToString(loadingStatus));
        _argIndex = 2;
        _stmt.bindLong(_argIndex, versionId);
        _argIndex = 3;
        _stmt.bindString(_argIndex, __Format_enumToString(format));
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
          __preparedStmtOfUpdateVariantLoadingStatus.release(_stmt);
        }
      }
    }, $completion);
  }

  @Override
  public Flow observeLoadingStatus(final long versionId, @NonNull final Format format) {
    final String _sql = "SELECT loadingStatus FROM version_variants WHERE versionId = ? AND format = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, versionId);
    _argIndex = 2;
    _statement.bindString(_argIndex, __Format_enumToString(format));
    // The flow emits null when the variant does not exist, and re-runs on any change to
    // version_variants.
    return CoroutinesRoom.createFlow(__db, false, new String[] {"version_variants"}, new Callable<LoadingStatus>() {
      @Override
      @Nullable
      public LoadingStatus call() {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final LoadingStatus _result;
          if (_cursor.moveToFirst()) {
            final String _tmp;
            // Column 0 is loadingStatus, the only column selected.
            _tmp = _cursor.getString(0);
            _result = __converters.stringToLoadingStatus(_tmp);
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

  // Deletes the variant row for this versionId and format. The version row and other formats stay.
  @Override
  public Object updatePageType(final long versionId, @NonNull final Format format,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteVariant.acquire();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, versionId);
        _argIndex = 2;
        _stmt.bindString(_argIndex, __Format_enumToString(format));
        try {
          __db.beginTransaction();
          try {
            // A version left with no variants still appears in observeVersions, with an empty
            // variant list.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            __db.endTransaction();
          }
        } finally {
          __preparedStmtOfDeleteVariant.release(_stmt);
        }
      }
    }, $completion);
  }

  @Override
  public Object deleteVersions(final Collection<Long> ids, final Continuation<? super Unit> $completion) {
    // The interface's default deleteVersions runs inside one transaction, so its steps commit or
    // roll back together.
    return RoomDatabaseKt.withTransaction(__db, (__cont) -> PagedVersionDao.DefaultImpls.deleteVersions(PagedVersionDao_Impl.this, ids, __cont), $completion);
  }

  @Override
  public Object deleteVersion(final long versionId, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() {
        // This statement deletes only from versions, by id.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteVersion.acquire();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, versionId);
        try {
          __db.beginTransaction();
          try {
            // Deleting an id with no row is not an error; the statement just changes nothing.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            __db.endTransaction();
          }
        } finally {
          __preparedStmtOfDeleteVersion.release(_stmt);
        }
      }
    }, $completion);
  }

  @Override
  public Flow observePages(final long id) {
    // Counts versions whose documentId equals the argument named id.
    final String _sql = "SELECT COUNT(id) FROM versions WHERE documentId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    // Room watches whole tables, so this count is emitted again after any versions write,
    // including writes for other documents, even when the number stays the same.
    return CoroutinesRoom.createFlow(__db, false, new String[] {"versions"}, new Callable<Integer>() {
      @Override
      @NonNull
      public Integer call() {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final Integer _result;
          if (_cursor.moveToFirst()) {
            final int _tmp;
            _tmp = _cursor.getInt(0);
            _result = _tmp;
          } else {
            // COUNT always yields one row, so this 0 is only a fallback.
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

  // This uses insert-or-ignore on variants: a variant whose key already exists is skipped and is
  // not overwritten.
  @Override
  public Object updatePages(@NonNull final VersionVariantEntity[] entities,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() {
        __db.beginTransaction();
        try {
          // For example, passing the PDF and HTML variants of version 9 when only PDF is stored
          // adds the HTML row and leaves the stored PDF row as it was.
          __insertionAdapterOfVersionVariantEntity.insert(entities);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Flow getNewerDownloadedPagedVersionVariant(final long versionId, final long documentId,
      @NonNull final Format format, @NonNull final LoadingStatus loadingStatus) {
    // This picks the variant of the version with the smallest id above versionId, with the same
    // document, format and status. For example, with ids 3, 5 and 8 and versionId 5, it returns
    // the variant of version 8. LIMIT 1 together with ASC order makes it the nearest one.
    final String _sql = "SELECT `versionId`, `format`, `own`, `trial`, `size`, `trialSize`, `loadingStatus`, `numberOfPages`, `lastPage`, `lastHtmlPosition` FROM (SELECT * FROM version_variants INNER JOIN versions ON version_variants.versionId = versions.id WHERE versionId > ? AND format = ? AND documentId = ? AND loadingStatus = ? ORDER BY id ASC LIMIT 1)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 4);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, versionId);
    _argIndex = 2;
    _statement.bindString(_argIndex, __Format_enumToString(format));
    _argIndex = 3;
    _statement.bindLong(_argIndex, documentId);
    _argIndex = 4;
    // documentId is bound at index 3, between format and status, following the placeholder order
    // of the inner WHERE.
    _statement.bindString(_argIndex, __converters.loadingStatusToString(loadingStatus));
    return CoroutinesRoom.createFlow(__db, false, new String[] {"version_variants", "versions"},
        new Callable<VersionVariantEntity>() {
      @Override
      @Nullable
      public VersionVariantEntity call() {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // These fixed positions match the ten columns of the outer SELECT.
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
          final VersionVariantEntity _result;
          // With ids 3, 5 and 8 and versionId 8, no larger id exists, so the flow emits null.
          if (_cursor.moveToFirst()) {
            final long _tmpVersionId;
            _tmpVersionId = _cursor.getLong(_cursorIndexOfVersionId);
            final Format _tmpFormat;
            final String _tmp;
            _tmp = _cursor.getString(_cursorIndexOfFormat);
            _tmpFormat = __Format_stringToEnum(_tmp);
            final boolean _tmpOwn;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfOwn);
            _tmpOwn = _tmp_1 != 0;
            final boolean _tmpTrial;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfTrial);
            _tmpTrial = _tmp_2 != 0;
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
            final LoadingStatus _tmpLoadingStatus;
            final String _tmp_3;
            _tmp_3 = _cursor.getString(_cursorIndexOfLoadingStatus);
            _tmpLoadingStatus = __converters.stringToLoadingStatus(_tmp_3);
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
            final HtmlPosition _tmpLastHtmlPosition;
            final String _tmp_4;
            if (_cursor.isNull(_cursorIndexOfLastHtmlPosition)) {
              _tmp_4 = null;
            } else {
              _tmp_4 = _cursor.getString(_cursorIndexOfLastHtmlPosition);
            }
            if (_tmp_4 == null) {
              _tmpLastHtmlPosition = null;
            } else {
              _tmpLastHtmlPosition = __converters.stringToHtmlPosition(_tmp_4);
            }
            _result = new VersionVariantEntity(_tmpVersionId,_tmpFormat,_tmpOwn,_tmpTrial,_tmpSize,_tmpTrialSize,_tmpLoadingStatus,_tmpNumberOfPages,_tmpLastPage,_tmpLastHtmlPosition);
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

  // Returns the documentId of the version whose id equals the argument, or null when there is no
  // such row.
  @Override
  public Object getDocumentId(final long documentId, final Continuation<? super Long> $completion) {
    final String _sql = "SELECT documentId FROM versions WHERE id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, documentId);
    // The cancellation signal lets a cancelled coroutine abort the running query.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<Long>() {
      @Override
      @Nullable
      public Long call() {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final Long _result;
          if (_cursor.moveToFirst()) {
            // A row whose documentId is NULL and a missing row both give null, so the caller
            // cannot tell the two apart.
            if (_cursor.isNull(0)) {
              _result = null;
            } else {
              _result = _cursor.getLong(0);
            }
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
          // This statement serves a single call, so it is released right after the cursor closes.
          _statement.release();
        }
      }
    }, $completion);
  }

  @Override
  public Object getDownloadedVersionsIds(@NonNull final LoadingStatus loadingStatus,
      final Continuation<? super List<Long>> $completion) {
    // DISTINCT: a version with several formats in this status appears once.
    final String _sql = "SELECT DISTINCT versionId FROM version_variants WHERE loadingStatus = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindString(_argIndex, __converters.loadingStatusToString(loadingStatus));
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<Long>>() {
      @Override
      @NonNull
      public List<Long> call() {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // The query has no ORDER BY, so ids come in whatever order SQLite returns.
          final List<Long> _result = new ArrayList<Long>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final long _item;
            _item = _cursor.getLong(0);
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
  public Object deleteVersionsByIds(final List<Long> ids, final Continuation<? super Unit> $completion) {
    // The interface's default deleteVersionsByIds runs inside one transaction, so its steps commit
    // or roll back together.
    return RoomDatabaseKt.withTransaction(__db, (__cont) -> PagedVersionDao.DefaultImpls.deleteVersionsByIds(PagedVersionDao_Impl.this, ids, __cont), $completion);
  }

  @Override
  public Object getVersionWithPages(final long versionId, final Continuation<? super VersionWithPagesEntity> $completion) {
    // This only reads. It returns one version with its variants and page links, or null when the
    // id has no row.
    final String _sql = "SELECT * FROM versions WHERE id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, versionId);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // The true flag runs this read on Room's transaction executor, matching the explicit
    // transaction opened inside the callable.
    return CoroutinesRoom.execute(__db, true, _cancellationSignal, new Callable<VersionWithPagesEntity>() {
      @Override
      @Nullable
      public VersionWithPagesEntity call() {
        __db.beginTransaction();
        try {
          final Cursor _cursor = DBUtil.query(__db, _statement, true, null);
          try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfDocumentId = CursorUtil.getColumnIndexOrThrow(_cursor, "documentId");
            final int _cursorIndexOfRevision = CursorUtil.getColumnIndexOrThrow(_cursor, "revision");
            final int _cursorIndexOfHasProduct = CursorUtil.getColumnIndexOrThrow(_cursor, "hasProduct");
            final int _cursorIndexOfConcurrentOnly = CursorUtil.getColumnIndexOrThrow(_cursor, "concurrentOnly");
            final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
            final int _cursorIndexOfTitleShort = CursorUtil.getColumnIndexOrThrow(_cursor, "titleShort");
            final int _cursorIndexOfSubtitle = CursorUtil.getColumnIndexOrThrow(_cursor, "subtitle");
            final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
            final int _cursorIndexOfExtension = CursorUtil.getColumnIndexOrThrow(_cursor, "extension");
            final int _cursorIndexOfEdition = CursorUtil.getColumnIndexOrThrow(_cursor, "edition");
            final int _cursorIndexOfEditionShort = CursorUtil.getColumnIndexOrThrow(_cursor, "editionShort");
            final int _cursorIndexOfAuthors = CursorUtil.getColumnIndexOrThrow(_cursor, "authors");
            final int _cursorIndexOfIsbn = CursorUtil.getColumnIndexOrThrow(_cursor, "isbn");
            final int _cursorIndexOfShopUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "shopUrl");
            final int _cursorIndexOfToSale = CursorUtil.getColumnIndexOrThrow(_cursor, "toSale");
            final int _cursorIndexOfPod = CursorUtil.getColumnIndexOrThrow(_cursor, "pod");
            final int _cursorIndexOfPrintShop = CursorUtil.getColumnIndexOrThrow(_cursor, "printShop");
            final int _cursorIndexOfPublisherName = CursorUtil.getColumnIndexOrThrow(_cursor, "publisherName");
            final int _cursorIndexOfLanguage = CursorUtil.getColumnIndexOrThrow(_cursor, "language");
            final int _cursorIndexOfSeries = CursorUtil.getColumnIndexOrThrow(_cursor, "series");
            final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
            final int _cursorIndexOfIsFavorite = CursorUtil.getColumnIndexOrThrow(_cursor, "isFavorite");
            final int _cursorIndexOfCoverLoadingStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "coverLoadingStatus");
            final LongSparseArray<ArrayList<VersionVariantEntity>> _collectionVersionVariants = new LongSparseArray<ArrayList<VersionVariantEntity>>();
            // Both maps are keyed by the same version ids and filled in the same pass over the
            // rows.
            final LongSparseArray<ArrayList<PageLink>> _collectionPageLinks = new LongSparseArray<ArrayList<PageLink>>();
            while (_cursor.moveToNext()) {
              final long _tmpKey;
              _tmpKey = _cursor.getLong(_cursorIndexOfId);
              // Both maps get an entry for every id seen, so the result always carries two
              // non-null lists, empty when the version has no variants or no links.
              if (!_collectionVersionVariants.containsKey(_tmpKey)) {
                _collectionVersionVariants.put(_tmpKey, new ArrayList<VersionVariantEntity>());
              }
              final long _tmpKey_1;
              _tmpKey_1 = _cursor.getLong(_cursorIndexOfId);
              if (!_collectionPageLinks.containsKey(_tmpKey_1)) {
                _collectionPageLinks.put(_tmpKey_1, new ArrayList<PageLink>());
              }
            }
            // This rewinds so that moveToFirst below reads the row again after the relation
            // queries.
            _cursor.moveToPosition(-1);
            // For one id each helper issues a single IN query with one placeholder.
            __fetchRelationshipVersionVariants(_collectionVersionVariants);
            // Page links are fetched after variants inside the same transaction. Both helpers only
            // read, so swapping the two calls would not change the result.
            __fetchRelationshipPageLinks(_collectionPageLinks);
            final VersionWithPagesEntity _result;
            // Only the first row is used; rows are matched by id.
            if (_cursor.moveToFirst()) {
              final Version _tmpVersion;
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
              final VersionType _tmpType;
              final String _tmp_5;
              _tmp_5 = _cursor.getString(_cursorIndexOfType);
              _tmpType = __converters.stringToVersionType(_tmp_5);
              final boolean _tmpIsFavorite;
              final int _tmp_6;
              _tmp_6 = _cursor.getInt(_cursorIndexOfIsFavorite);
              _tmpIsFavorite = _tmp_6 != 0;
              final CoverLoadingStatus _tmpCoverLoadingStatus;
              final String _tmp_7;
              _tmp_7 = _cursor.getString(_cursorIndexOfCoverLoadingStatus);
              _tmpCoverLoadingStatus = __converters.stringToCoverLoadingStatus(_tmp_7);
              _tmpVersion = new Version(_tmpId,_tmpDocumentId,_tmpRevision,_tmpHasProduct,_tmpConcurrentOnly,_tmpTitle,_tmpTitleShort,_tmpSubtitle,_tmpDescription,_tmpExtension,_tmpEdition,_tmpEditionShort,_tmpAuthors,_tmpIsbn,_tmpShopUrl,_tmpToSale,_tmpPod,_tmpPrintShop,_tmpPublisherName,_tmpLanguage,_tmpSeries,_tmpType,_tmpIsFavorite,_tmpCoverLoadingStatus);
              final ArrayList<VersionVariantEntity> _tmpVersionVariantsCollection;
              final long _tmpKey_2;
              _tmpKey_2 = _cursor.getLong(_cursorIndexOfId);
              _tmpVersionVariantsCollection = _collectionVersionVariants.get(_tmpKey_2);
              final ArrayList<PageLink> _tmpPageLinksCollection;
              final long _tmpKey_3;
              _tmpKey_3 = _cursor.getLong(_cursorIndexOfId);
              _tmpPageLinksCollection = _collectionPageLinks.get(_tmpKey_3);
              // The result pairs the first row's Version with the two lists stored under its id.
              _result = new VersionWithPagesEntity(_tmpVersion,_tmpVersionVariantsCollection,_tmpPageLinksCollection);
            } else {
              _result = null;
            }
            // Committing a read-only transaction keeps parent and child rows consistent; nothing
            // is written.
            __db.setTransactionSuccessful();
            return _result;
          } finally {
            _cursor.close();
            _statement.release();
          }
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Flow observeAllVersions() {
    final String _sql = "SELECT * FROM version_variants";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Emits every variant row of every version, re-run on any change to version_variants.
    return CoroutinesRoom.createFlow(__db, false, new String[] {"version_variants"}, new Callable<List<VersionVariantEntity>>() {
      @Override
      @NonNull
      public List<VersionVariantEntity> call() {
        // A plain SELECT of one table, read in a single pass without a transaction.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfVersionId = CursorUtil.getColumnIndexOrThrow(_cursor, "versionId");
          final int _cursorIndexOfFormat = CursorUtil.getColumnIndexOrThrow(_cursor, "format");
          final int _cursorIndexOfOwn = CursorUtil.getColumnIndexOrThrow(_cursor, "own");
          final int _cursorIndexOfTrial = CursorUtil.getColumnIndexOrThrow(_cursor, "trial");
          final int _cursorIndexOfSize = CursorUtil.getColumnIndexOrThrow(_cursor, "size");
          final int _cursorIndexOfTrialSize = CursorUtil.getColumnIndexOrThrow(_cursor, "trialSize");
          final int _cursorIndexOfLoadingStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "loadingStatus");
          final int _cursorIndexOfNumberOfPages = CursorUtil.getColumnIndexOrThrow(_cursor, "numberOfPages");
          final int _cursorIndexOfLastPage = CursorUtil.getColumnIndexOrThrow(_cursor, "lastPage");
          final int _cursorIndexOfLastHtmlPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "lastHtmlPosition");
          // Every variant row becomes one entry; for example two versions with a PDF and an HTML
          // variant each give four entries.
          final List<VersionVariantEntity> _result = new ArrayList<VersionVariantEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final VersionVariantEntity _item;
            final long _tmpVersionId;
            _tmpVersionId = _cursor.getLong(_cursorIndexOfVersionId);
            final Format _tmpFormat;
            final String _tmp;
            _tmp = _cursor.getString(_cursorIndexOfFormat);
            _tmpFormat = __Format_stringToEnum(_tmp);
            final boolean _tmpOwn;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfOwn);
            _tmpOwn = _tmp_1 != 0;
            final boolean _tmpTrial;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfTrial);
            _tmpTrial = _tmp_2 != 0;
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
            final LoadingStatus _tmpLoadingStatus;
            final String _tmp_3;
            _tmp_3 = _cursor.getString(_cursorIndexOfLoadingStatus);
            _tmpLoadingStatus = __converters.stringToLoadingStatus(_tmp_3);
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
            final HtmlPosition _tmpLastHtmlPosition;
            final String _tmp_4;
            if (_cursor.isNull(_cursorIndexOfLastHtmlPosition)) {
              _tmp_4 = null;
            } else {
              _tmp_4 = _cursor.getString(_cursorIndexOfLastHtmlPosition);
            }
            if (_tmp_4 == null) {
              _tmpLastHtmlPosition = null;
            } else {
              _tmpLastHtmlPosition = __converters.stringToHtmlPosition(_tmp_4);
            }
            _item = new VersionVariantEntity(_tmpVersionId,_tmpFormat,_tmpOwn,_tmpTrial,_tmpSize,_tmpTrialSize,_tmpLoadingStatus,_tmpNumberOfPages,_tmpLastPage,_tmpLastHtmlPosition);
            _result.add(_item);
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
  public Flow observeVersionPages(final long versionId) {
    // One version with its variants, or null when the id has no row. The flow re-runs on changes
    // to either table.
    final String _sql = "SELECT * FROM versions WHERE id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, versionId);
    // The true flag makes each emission run on Room's transaction executor, in line with the
    // explicit transaction inside the callable.
    return CoroutinesRoom.createFlow(__db, true, new String[] {"version_variants", "versions"},
        new Callable<VersionWithVariantsEntity>() {
      @Override
      @Nullable
      public VersionWithVariantsEntity call() {
        __db.beginTransaction();
        try {
          final Cursor _cursor = DBUtil.query(__db, _statement, true, null);
          try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfDocumentId = CursorUtil.getColumnIndexOrThrow(_cursor, "documentId");
            final int _cursorIndexOfRevision = CursorUtil.getColumnIndexOrThrow(_cursor, "revision");
            final int _cursorIndexOfHasProduct = CursorUtil.getColumnIndexOrThrow(_cursor, "hasProduct");
            final int _cursorIndexOfConcurrentOnly = CursorUtil.getColumnIndexOrThrow(_cursor, "concurrentOnly");
            final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
            final int _cursorIndexOfTitleShort = CursorUtil.getColumnIndexOrThrow(_cursor, "titleShort");
            final int _cursorIndexOfSubtitle = CursorUtil.getColumnIndexOrThrow(_cursor, "subtitle");
            final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
            final int _cursorIndexOfExtension = CursorUtil.getColumnIndexOrThrow(_cursor, "extension");
            final int _cursorIndexOfEdition = CursorUtil.getColumnIndexOrThrow(_cursor, "edition");
            final int _cursorIndexOfEditionShort = CursorUtil.getColumnIndexOrThrow(_cursor, "editionShort");
            final int _cursorIndexOfAuthors = CursorUtil.getColumnIndexOrThrow(_cursor, "authors");
            final int _cursorIndexOfIsbn = CursorUtil.getColumnIndexOrThrow(_cursor, "isbn");
            final int _cursorIndexOfShopUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "shopUrl");
            final int _cursorIndexOfToSale = CursorUtil.getColumnIndexOrThrow(_cursor, "toSale");
            final int _cursorIndexOfPod = CursorUtil.getColumnIndexOrThrow(_cursor, "pod");
            final int _cursorIndexOfPrintShop = CursorUtil.getColumnIndexOrThrow(_cursor, "printShop");
            final int _cursorIndexOfPublisherName = CursorUtil.getColumnIndexOrThrow(_cursor, "publisherName");
            final int _cursorIndexOfLanguage = CursorUtil.getColumnIndexOrThrow(_cursor, "language");
            final int _cursorIndexOfSeries = CursorUtil.getColumnIndexOrThrow(_cursor, "series");
            final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
            final int _cursorIndexOfIsFavorite = CursorUtil.getColumnIndexOrThrow(_cursor, "isFavorite");
            final int _cursorIndexOfCoverLoadingStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "coverLoadingStatus");
            // The map is pre-filled with an empty list, so a version without variants gets an
            // empty list, not null.
            final LongSparseArray<ArrayList<VersionVariantEntity>> _collectionVersionVariants = new LongSparseArray<ArrayList<VersionVariantEntity>>();
            while (_cursor.moveToNext()) {
              final long _tmpKey;
              _tmpKey = _cursor.getLong(_cursorIndexOfId);
              if (_collectionVersionVariants.containsKey(_tmpKey)) {
                continue;
              }
              _collectionVersionVariants.put(_tmpKey, new ArrayList<VersionVariantEntity>());
            }
            // This rewinds so that moveToFirst below reads the row again after the relation query.
            _cursor.moveToPosition(-1);
            // Even for one id this goes through the full relation helper, which issues one IN
            // query with a single placeholder.
            __fetchRelationshipVersionVariants(_collectionVersionVariants);
            final VersionWithVariantsEntity _result;
            if (_cursor.moveToFirst()) {
              final Version _tmpVersion;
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
              final VersionType _tmpType;
              final String _tmp_5;
              _tmp_5 = _cursor.getString(_cursorIndexOfType);
              _tmpType = __converters.stringToVersionType(_tmp_5);
              final boolean _tmpIsFavorite;
              final int _tmp_6;
              _tmp_6 = _cursor.getInt(_cursorIndexOfIsFavorite);
              _tmpIsFavorite = _tmp_6 != 0;
              final CoverLoadingStatus _tmpCoverLoadingStatus;
              final String _tmp_7;
              _tmp_7 = _cursor.getString(_cursorIndexOfCoverLoadingStatus);
              _tmpCoverLoadingStatus = __converters.stringToCoverLoadingStatus(_tmp_7);
              _tmpVersion = new Version(_tmpId,_tmpDocumentId,_tmpRevision,_tmpHasProduct,_tmpConcurrentOnly,_tmpTitle,_tmpTitleShort,_tmpSubtitle,_tmpDescription,_tmpExtension,_tmpEdition,_tmpEditionShort,_tmpAuthors,_tmpIsbn,_tmpShopUrl,_tmpToSale,_tmpPod,_tmpPrintShop,_tmpPublisherName,_tmpLanguage,_tmpSeries,_tmpType,_tmpIsFavorite,_tmpCoverLoadingStatus);
              final ArrayList<VersionVariantEntity> _tmpVersionVariantsCollection;
              final long _tmpKey_1;
              _tmpKey_1 = _cursor.getLong(_cursorIndexOfId);
              _tmpVersionVariantsCollection = _collectionVersionVariants.get(_tmpKey_1);
              _result = new VersionWithVariantsEntity(_tmpVersion,_tmpVersionVariantsCollection);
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

  // This uses the update adapter on variants: rows are matched by versionId and format, and
  // entities with no stored row are not inserted. All of them run in one transaction.
  @Override
  public Object insertPagesBatch(@NonNull final VersionVariantEntity[] entities,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() {
        __db.beginTransaction();
        try {
          // For example, passing the PDF variant of version 9 with a new lastPage rewrites every
          // column of that row from the entity; if version 9 has no PDF variant, nothing is
          // stored.
          __updateAdapterOfVersionVariantEntity.handleMultiple(entities);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  // Returns every version of the document, each with its variants. The statement here is a SELECT.
  @Override
  public Object getVersionsOfDocument(final long documentId,
      final Continuation<? super List<VersionWithVariantsEntity>> $completion) {
    final String _sql = "SELECT * FROM versions WHERE documentId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, documentId);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // The versions query and the variants query run in one transaction, so both read the same
    // state of the database.
    return CoroutinesRoom.execute(__db, true, _cancellationSignal, new Callable<List<VersionWithVariantsEntity>>() {
      @Override
      @NonNull
      public List<VersionWithVariantsEntity> call() {
        __db.beginTransaction();
        try {
          final Cursor _cursor = DBUtil.query(__db, _statement, true, null);
          try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfDocumentId = CursorUtil.getColumnIndexOrThrow(_cursor, "documentId");
            final int _cursorIndexOfRevision = CursorUtil.getColumnIndexOrThrow(_cursor, "revision");
            final int _cursorIndexOfHasProduct = CursorUtil.getColumnIndexOrThrow(_cursor, "hasProduct");
            final int _cursorIndexOfConcurrentOnly = CursorUtil.getColumnIndexOrThrow(_cursor, "concurrentOnly");
            final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
            final int _cursorIndexOfTitleShort = CursorUtil.getColumnIndexOrThrow(_cursor, "titleShort");
            final int _cursorIndexOfSubtitle = CursorUtil.getColumnIndexOrThrow(_cursor, "subtitle");
            final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
            final int _cursorIndexOfExtension = CursorUtil.getColumnIndexOrThrow(_cursor, "extension");
            final int _cursorIndexOfEdition = CursorUtil.getColumnIndexOrThrow(_cursor, "edition");
            final int _cursorIndexOfEditionShort = CursorUtil.getColumnIndexOrThrow(_cursor, "editionShort");
            final int _cursorIndexOfAuthors = CursorUtil.getColumnIndexOrThrow(_cursor, "authors");
            final int _cursorIndexOfIsbn = CursorUtil.getColumnIndexOrThrow(_cursor, "isbn");
            final int _cursorIndexOfShopUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "shopUrl");
            final int _cursorIndexOfToSale = CursorUtil.getColumnIndexOrThrow(_cursor, "toSale");
            final int _cursorIndexOfPod = CursorUtil.getColumnIndexOrThrow(_cursor, "pod");
            final int _cursorIndexOfPrintShop = CursorUtil.getColumnIndexOrThrow(_cursor, "printShop");
            final int _cursorIndexOfPublisherName = CursorUtil.getColumnIndexOrThrow(_cursor, "publisherName");
            final int _cursorIndexOfLanguage = CursorUtil.getColumnIndexOrThrow(_cursor, "language");
            final int _cursorIndexOfSeries = CursorUtil.getColumnIndexOrThrow(_cursor, "series");
            final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
            final int _cursorIndexOfIsFavorite = CursorUtil.getColumnIndexOrThrow(_cursor, "isFavorite");
            final int _cursorIndexOfCoverLoadingStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "coverLoadingStatus");
            // The map is pre-filled with an empty list per version, so a version without variants
            // gets an empty list. A document with no versions gives an empty result list.
            final LongSparseArray<ArrayList<VersionVariantEntity>> _collectionVersionVariants = new LongSparseArray<ArrayList<VersionVariantEntity>>();
            while (_cursor.moveToNext()) {
              final long _tmpKey;
              _tmpKey = _cursor.getLong(_cursorIndexOfId);
              if (_collectionVersionVariants.containsKey(_tmpKey)) {
                continue;
              }
              _collectionVersionVariants.put(_tmpKey, new ArrayList<VersionVariantEntity>());
            }
            // This rewinds so the second loop reads every row again from the start.
            _cursor.moveToPosition(-1);
            __fetchRelationshipVersionVariants(_collectionVersionVariants);
            // One entry per version row of the document; for example two versions with one and no
            // variants give two entries, the second holding an empty list.
            final List<VersionWithVariantsEntity> _result = new ArrayList<VersionWithVariantsEntity>(_cursor.getCount());
            while (_cursor.moveToNext()) {
              final VersionWithVariantsEntity _item;
              final Version _tmpVersion;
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
              final VersionType _tmpType;
              final String _tmp_5;
              _tmp_5 = _cursor.getString(_cursorIndexOfType);
              _tmpType = __converters.stringToVersionType(_tmp_5);
              final boolean _tmpIsFavorite;
              final int _tmp_6;
              _tmp_6 = _cursor.getInt(_cursorIndexOfIsFavorite);
              _tmpIsFavorite = _tmp_6 != 0;
              final CoverLoadingStatus _tmpCoverLoadingStatus;
              final String _tmp_7;
              _tmp_7 = _cursor.getString(_cursorIndexOfCoverLoadingStatus);
              _tmpCoverLoadingStatus = __converters.stringToCoverLoadingStatus(_tmp_7);
              _tmpVersion = new Version(_tmpId,_tmpDocumentId,_tmpRevision,_tmpHasProduct,_tmpConcurrentOnly,_tmpTitle,_tmpTitleShort,_tmpSubtitle,_tmpDescription,_tmpExtension,_tmpEdition,_tmpEditionShort,_tmpAuthors,_tmpIsbn,_tmpShopUrl,_tmpToSale,_tmpPod,_tmpPrintShop,_tmpPublisherName,_tmpLanguage,_tmpSeries,_tmpType,_tmpIsFavorite,_tmpCoverLoadingStatus);
              final ArrayList<VersionVariantEntity> _tmpVersionVariantsCollection;
              final long _tmpKey_1;
              _tmpKey_1 = _cursor.getLong(_cursorIndexOfId);
              _tmpVersionVariantsCollection = _collectionVersionVariants.get(_tmpKey_1);
              _item = new VersionWithVariantsEntity(_tmpVersion,_tmpVersionVariantsCollection);
              _result.add(_item);
            }
            __db.setTransactionSuccessful();
            return _result;
          } finally {
            _cursor.close();
            _statement.release();
          }
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Flow observeVersionVariants() {
    // The same query and read as observeAllVersions.
    return observeAllVersions();
  }

  // The downloaded flag that updateDownloaded writes is the isFavorite column.
  @Override
  public Flow getDownloadedVersions() {
    final String _sql = "SELECT * FROM versions WHERE isFavorite = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The filter value is fixed at 1. updateDownloaded binds true as 1, so versions it marked true
    // are returned and those set to false are not.
    _statement.bindLong(_argIndex, 1);
    return CoroutinesRoom.createFlow(__db, false, new String[] {"versions"}, new Callable<List<Version>>() {
      @Override
      @NonNull
      public List<Version> call() {
        // Versions only, without variants, so there is no transaction and no second pass.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfDocumentId = CursorUtil.getColumnIndexOrThrow(_cursor, "documentId");
          final int _cursorIndexOfRevision = CursorUtil.getColumnIndexOrThrow(_cursor, "revision");
          final int _cursorIndexOfHasProduct = CursorUtil.getColumnIndexOrThrow(_cursor, "hasProduct");
          final int _cursorIndexOfConcurrentOnly = CursorUtil.getColumnIndexOrThrow(_cursor, "concurrentOnly");
          final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
          final int _cursorIndexOfTitleShort = CursorUtil.getColumnIndexOrThrow(_cursor, "titleShort");
          final int _cursorIndexOfSubtitle = CursorUtil.getColumnIndexOrThrow(_cursor, "subtitle");
          final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
          final int _cursorIndexOfExtension = CursorUtil.getColumnIndexOrThrow(_cursor, "extension");
          final int _cursorIndexOfEdition = CursorUtil.getColumnIndexOrThrow(_cursor, "edition");
          final int _cursorIndexOfEditionShort = CursorUtil.getColumnIndexOrThrow(_cursor, "editionShort");
          final int _cursorIndexOfAuthors = CursorUtil.getColumnIndexOrThrow(_cursor, "authors");
          final int _cursorIndexOfIsbn = CursorUtil.getColumnIndexOrThrow(_cursor, "isbn");
          final int _cursorIndexOfShopUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "shopUrl");
          final int _cursorIndexOfToSale = CursorUtil.getColumnIndexOrThrow(_cursor, "toSale");
          final int _cursorIndexOfPod = CursorUtil.getColumnIndexOrThrow(_cursor, "pod");
          final int _cursorIndexOfPrintShop = CursorUtil.getColumnIndexOrThrow(_cursor, "printShop");
          final int _cursorIndexOfPublisherName = CursorUtil.getColumnIndexOrThrow(_cursor, "publisherName");
          final int _cursorIndexOfLanguage = CursorUtil.getColumnIndexOrThrow(_cursor, "language");
          final int _cursorIndexOfSeries = CursorUtil.getColumnIndexOrThrow(_cursor, "series");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfIsFavorite = CursorUtil.getColumnIndexOrThrow(_cursor, "isFavorite");
          final int _cursorIndexOfCoverLoadingStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "coverLoadingStatus");
          final List<Version> _result = new ArrayList<Version>(_cursor.getCount());
          while (_cursor.moveToNext()) {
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
            final VersionType _tmpType;
            final String _tmp_5;
            _tmp_5 = _cursor.getString(_cursorIndexOfType);
            _tmpType = __converters.stringToVersionType(_tmp_5);
            final boolean _tmpIsFavorite;
            final int _tmp_6;
            _tmp_6 = _cursor.getInt(_cursorIndexOfIsFavorite);
            _tmpIsFavorite = _tmp_6 != 0;
            final CoverLoadingStatus _tmpCoverLoadingStatus;
            final String _tmp_7;
            _tmp_7 = _cursor.getString(_cursorIndexOfCoverLoadingStatus);
            _tmpCoverLoadingStatus = __converters.stringToCoverLoadingStatus(_tmp_7);
            final Version _item = new Version(_tmpId,_tmpDocumentId,_tmpRevision,_tmpHasProduct,_tmpConcurrentOnly,_tmpTitle,_tmpTitleShort,_tmpSubtitle,_tmpDescription,_tmpExtension,_tmpEdition,_tmpEditionShort,_tmpAuthors,_tmpIsbn,_tmpShopUrl,_tmpToSale,_tmpPod,_tmpPrintShop,_tmpPublisherName,_tmpLanguage,_tmpSeries,_tmpType,_tmpIsFavorite,_tmpCoverLoadingStatus);
            _result.add(_item);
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

  // insertAndReturnIdsArray returns one entry per input, in input order; three versions give an
  // array of length three.
  @Override
  public Object insertVersions(@NonNull final Version[] versions,
      final Continuation<? super long[]> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<long[]>() {
      @Override
      @NonNull
      public long[] call() {
        __db.beginTransaction();
        try {
          final long[] _result = __insertionAdapterOfVersion_1.insertAndReturnIdsArray(versions);
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  // The update adapter matches by id and sets the id to itself, so no other row can conflict and
  // the conflict strategy makes no difference here: this is insertPageEntries, the same adapter
  // in one transaction.
  @Override
  public Object updateVersions(@NonNull final Version[] versions,
      final Continuation<? super Unit> $completion) {
    return insertPageEntries(versions, $completion);
  }

  // Unlike updatePages, this overwrites a stored variant, including its lastPage and
  // lastHtmlPosition, with the values in the passed entity. The returned array has one entry per
  // input, in input order.
  @Override
  public Object insertPages(@NonNull final VersionVariantEntity[] pages,
      final Continuation<? super long[]> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<long[]>() {
      @Override
      @NonNull
      public long[] call() {
        __db.beginTransaction();
        try {
          final long[] _result = __insertionAdapterOfVersionVariantEntity_1.insertAndReturnIdsArray(pages);
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  // Returns the PDF variant of the version, or null when it has none. The format is fixed by the
  // method, so an HTML variant is never returned.
  @Override
  public Object getPaged(final long versionId,
      final Continuation<? super VersionVariantEntity> $completion) {
    // Here format is the first placeholder and versionId the second, the reverse of the other
    // variant queries in this class.
    final String _sql = "SELECT * FROM version_variants WHERE format = ? AND versionId = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindString(_argIndex, __Format_enumToString(Format.PDF));
    _argIndex = 2;
    _statement.bindLong(_argIndex, versionId);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<VersionVariantEntity>() {
      @Override
      @Nullable
      public VersionVariantEntity call() {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfVersionId = CursorUtil.getColumnIndexOrThrow(_cursor, "versionId");
          final int _cursorIndexOfFormat = CursorUtil.getColumnIndexOrThrow(_cursor, "format");
          final int _cursorIndexOfOwn = CursorUtil.getColumnIndexOrThrow(_cursor, "own");
          final int _cursorIndexOfTrial = CursorUtil.getColumnIndexOrThrow(_cursor, "trial");
          final int _cursorIndexOfSize = CursorUtil.getColumnIndexOrThrow(_cursor, "size");
          final int _cursorIndexOfTrialSize = CursorUtil.getColumnIndexOrThrow(_cursor, "trialSize");
          final int _cursorIndexOfLoadingStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "loadingStatus");
          final int _cursorIndexOfNumberOfPages = CursorUtil.getColumnIndexOrThrow(_cursor, "numberOfPages");
          final int _cursorIndexOfLastPage = CursorUtil.getColumnIndexOrThrow(_cursor, "lastPage");
          final int _cursorIndexOfLastHtmlPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "lastHtmlPosition");
          final VersionVariantEntity _result;
          if (_cursor.moveToFirst()) {
            final long _tmpVersionId;
            _tmpVersionId = _cursor.getLong(_cursorIndexOfVersionId);
            final Format _tmpFormat;
            final String _tmp;
            _tmp = _cursor.getString(_cursorIndexOfFormat);
            _tmpFormat = __Format_stringToEnum(_tmp);
            final boolean _tmpOwn;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfOwn);
            _tmpOwn = _tmp_1 != 0;
            final boolean _tmpTrial;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfTrial);
            _tmpTrial = _tmp_2 != 0;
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
            final LoadingStatus _tmpLoadingStatus;
            final String _tmp_3;
            _tmp_3 = _cursor.getString(_cursorIndexOfLoadingStatus);
            _tmpLoadingStatus = __converters.stringToLoadingStatus(_tmp_3);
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
            final HtmlPosition _tmpLastHtmlPosition;
            final String _tmp_4;
            if (_cursor.isNull(_cursorIndexOfLastHtmlPosition)) {
              _tmp_4 = null;
            } else {
              _tmp_4 = _cursor.getString(_cursorIndexOfLastHtmlPosition);
            }
            if (_tmp_4 == null) {
              _tmpLastHtmlPosition = null;
            } else {
              _tmpLastHtmlPosition = __converters.stringToHtmlPosition(_tmp_4);
            }
            _result = new VersionVariantEntity(_tmpVersionId,_tmpFormat,_tmpOwn,_tmpTrial,_tmpSize,_tmpTrialSize,_tmpLoadingStatus,_tmpNumberOfPages,_tmpLastPage,_tmpLastHtmlPosition);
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

  // The interface's default updatePageTypes runs under one withTransaction, so a failure on any
  // pair leaves all pairs unchanged.
  @Override
  public Object updatePageTypes(final Collection<? extends Pair<Long, ? extends Format>> pages,
      final Continuation<? super Unit> $completion) {
    return RoomDatabaseKt.withTransaction(__db, (__cont) -> PagedVersionDao.DefaultImpls.updatePageTypes(PagedVersionDao_Impl.this, pages, __cont), $completion);
  }

  // Returns one page link of the version, or null when it has none. With LIMIT 1 and no ORDER BY,
  // which link comes back for a version with several is up to SQLite.
  @Override
  public Object getPage(final long versionId, final Continuation<? super PageLink> $completion) {
    final String _sql = "SELECT * FROM pageToVersion WHERE versionId = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, versionId);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<PageLink>() {
      @Override
      @Nullable
      public PageLink call() {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfPageId = CursorUtil.getColumnIndexOrThrow(_cursor, "pageId");
          final int _cursorIndexOfVersionId = CursorUtil.getColumnIndexOrThrow(_cursor, "versionId");
          final int _cursorIndexOfNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "number");
          final int _cursorIndexOfInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "info");
          final PageLink _result;
          if (_cursor.moveToFirst()) {
            final long _tmpPageId;
            _tmpPageId = _cursor.getLong(_cursorIndexOfPageId);
            final long _tmpVersionId;
            _tmpVersionId = _cursor.getLong(_cursorIndexOfVersionId);
            final int _tmpNumber;
            _tmpNumber = _cursor.getInt(_cursorIndexOfNumber);
            final MediaRef _tmpInfo;
            final String _tmp;
            _tmp = _cursor.getString(_cursorIndexOfInfo);
            // info goes through the same converter the page-link relation helper uses, so both
            // readers build MediaRef values the same way.
            _tmpInfo = __converters.stringToMediaRef(_tmp);
            _result = new PageLink(_tmpPageId,_tmpVersionId,_tmpNumber,_tmpInfo);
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

  // Removes every page link of one version; the version and its variants stay. Afterwards getPage
  // returns null for it and getVersionWithPages gives an empty link list.
  @Override
  public Object deletePages(final long versionId, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeletePageLinks.acquire();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, versionId);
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
          __preparedStmtOfDeletePageLinks.release(_stmt);
        }
      }
    }, $completion);
  }
}
