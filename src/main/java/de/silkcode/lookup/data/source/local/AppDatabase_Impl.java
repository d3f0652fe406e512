/*
 * Implements AppDatabase on Room's runtime. createOpenHelper wraps the SQLite open helper in a
 * RoomOpenHelper whose delegate creates the nineteen tables, drops them, checks an existing file's
 * tables column by column, and passes lifecycle events to the callbacks registered on the builder.
 * createInvalidationTracker names the same tables so that writes to them reach observers, and
 * clearAllTables empties them in one transaction. Each DAO accessor builds its implementation
 * lazily and only once, under the database's own lock. Table names, column lists and the identity
 * hash recur across several methods and must agree for the file to open and validate.
 */
package de.silkcode.lookup.data.source.local;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;
import app.version.store.CacheDao;
import app.version.store.CacheDao_Impl;
import app.version.store.DocumentDao;
import app.version.store.DocumentDao_Impl;
import app.version.store.FileDao;
import app.version.store.FileDao_Impl;
import app.version.store.ItemDao;
import app.version.store.ItemDao_Impl;
import app.version.store.LoadingInfoDao;
import app.version.store.MediaDao;
import app.version.store.MediaDao_Impl;
import app.version.store.PageDao;
import app.version.store.PageDao_Impl;
import app.version.store.PageGroupDao;
import app.version.store.PageGroupDao_Impl;
import app.version.store.PagedVersionDao;
import app.version.store.PublicationDao;
import app.version.store.PublicationDao_Impl;
import app.version.store.SearchHistoryDao;
import app.version.store.SearchHistoryDao_Impl;
import app.version.store.LoadingInfoDao_Impl;
import app.version.store.PagedVersionDao_Impl;
import app.version.store.AnnotationDao;
import app.version.store.AnnotationDao_Impl;
import app.version.store.CategoryDao;
import app.version.store.CategoryDao_Impl;
import app.version.store.SettingsEntryDao;
import app.version.store.SettingsEntryDao_Impl;
import app.version.store.TaskDao;
import app.version.store.TaskDao_Impl;
import app.version.store.MediaItemDao;
import app.version.store.MediaItemDao_Impl;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The database behind AppDatabase: creates and checks every table and hands out one instance of
 * each data access object. Room.databaseBuilder finds this class by its name.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class AppDatabase_Impl extends AppDatabase {
  // Each field caches one DAO and stays null until its accessor first runs. The fields are
  // volatile so that a thread reading one outside the lock in the accessors below sees either null
  // or a fully built object, never a partly built one.
  private volatile PagedVersionDao _pagedVersionDao;

  private volatile LoadingInfoDao _loadingInfoDao;

  private volatile MediaDao _mediaDao;

  private volatile PageGroupDao _pageGroupDao;

  private volatile PageDao _pageDao;

  private volatile CacheDao _cacheDao;

  private volatile SearchHistoryDao _searchHistoryDao;

  private volatile PublicationDao _publicationDao;

  private volatile DocumentDao _documentDao;

  private volatile FileDao _fileDao;

  private volatile ItemDao _itemDao;

  private volatile AnnotationDao _annotationDao;

  private volatile CategoryDao _categoryDao;
  private volatile TaskDao _taskDao;

  private volatile SettingsEntryDao _settingsEntryDao;
  private volatile MediaItemDao _mediaItemDao;

  // Builds the SQLite open helper for this database, with RoomOpenHelper between SQLite and the
  // delegate below. On a new file it calls createAllTables, then onCreate. On each open it checks
  // the identity hash, then calls onOpen. On a version change it calls onPreMigrate, runs the
  // migrations, then onValidateSchema and onPostMigrate; if destructive migration is allowed
  // instead, it calls dropAllTables and then createAllTables.
  @Override
  @NonNull
  protected SupportSQLiteOpenHelper createOpenHelper(@NonNull final DatabaseConfiguration config) {
    // The 1 is the schema version and equals the version in AppDatabase's annotation. Because
    // getAutoMigrations returns an empty list, a file at another version opens only if the builder
    // supplies matching migrations or allows destructive fallback; otherwise RoomOpenHelper
    // throws.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(@NonNull final SupportSQLiteDatabase db) {
        // Runs once for a new file. IF NOT EXISTS lets a statement pass over a table that is
        // already present instead of failing. Each statement must yield exactly the columns,
        // types, NOT NULL flags and key order that onValidateSchema expects for the same table, or
        // validation fails.
        db.execSQL("CREATE TABLE IF NOT EXISTS `versions` (`id` INTEGER NOT NULL, `documentId` INTEGER NOT NULL, `revision` INTEGER NOT NULL, `hasProduct` INTEGER NOT NULL, `concurrentOnly` INTEGER NOT NULL, `title` TEXT NOT NULL, `titleShort` TEXT NOT NULL, `subtitle` TEXT, `description` TEXT, `extension` TEXT, `edition` TEXT, `editionShort` TEXT NOT NULL, `authors` TEXT, `isbn` TEXT, `shopUrl` TEXT, `toSale` INTEGER NOT NULL, `pod` INTEGER NOT NULL, `printShop` INTEGER NOT NULL, `publisherName` TEXT NOT NULL, `language` TEXT NOT NULL, `series` TEXT, `type` TEXT NOT NULL, `isFavorite` INTEGER NOT NULL, `coverLoadingStatus` TEXT NOT NULL, PRIMARY KEY(`id`))");
        // Rows are keyed by the pair (versionId, format), so one version can hold one row per
        // format; inserting a second row with the same pair conflicts with the key.
        db.execSQL("CREATE TABLE IF NOT EXISTS `version_variants` (`versionId` INTEGER NOT NULL, `format` TEXT NOT NULL, `own` INTEGER NOT NULL, `trial` INTEGER NOT NULL, `size` INTEGER, `trialSize` INTEGER, `loadingStatus` TEXT NOT NULL, `numberOfPages` INTEGER, `lastPage` INTEGER, `lastHtmlPosition` TEXT, PRIMARY KEY(`versionId`, `format`))");
        // Shares the (versionId, format) key of version_variants, so each such pair has at most
        // one loading row. No foreign key ties the two tables together.
        db.execSQL("CREATE TABLE IF NOT EXISTS `versions_loading` (`versionId` INTEGER NOT NULL, `format` TEXT NOT NULL, `pagesDataLoaded` INTEGER NOT NULL, `pdfIndexLoaded` INTEGER NOT NULL, `pagesLoaded` INTEGER NOT NULL, `pagesTotal` INTEGER NOT NULL, `mediaLoaded` INTEGER NOT NULL, `mediaTotal` INTEGER NOT NULL, `htmlContentLoadingProgress` INTEGER NOT NULL, `htmlIndexLoaded` INTEGER NOT NULL, `postSyncInProgress` INTEGER NOT NULL, `number` INTEGER NOT NULL, PRIMARY KEY(`versionId`, `format`))");
        // The key is (versionId, number), not pageId: each page number within a version holds one
        // pageId, while the same pageId may appear under several versions or numbers. For example,
        // rows (pageId 5, version 2, number 1) and (pageId 5, version 3, number 1) can coexist,
        // but a second row for version 2, number 1 cannot.
        db.execSQL("CREATE TABLE IF NOT EXISTS `pageToVersion` (`pageId` INTEGER NOT NULL, `versionId` INTEGER NOT NULL, `number` INTEGER NOT NULL, `info` TEXT NOT NULL, PRIMARY KEY(`versionId`, `number`))");
        // pages and the media table below share one layout: an integer id key, a documentId, and a
        // NOT NULL status text.
        db.execSQL("CREATE TABLE IF NOT EXISTS `pages` (`id` INTEGER NOT NULL, `documentId` INTEGER NOT NULL, `status` TEXT NOT NULL, PRIMARY KEY(`id`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS `media` (`id` INTEGER NOT NULL, `documentId` INTEGER NOT NULL, `status` TEXT NOT NULL, PRIMARY KEY(`id`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS `media_versions` (`mediaId` INTEGER NOT NULL, `versionId` INTEGER NOT NULL, PRIMARY KEY(`mediaId`, `versionId`))");
        // The table has a single column, so a row records only that a key is present, and that
        // text key is the whole primary key.
        db.execSQL("CREATE TABLE IF NOT EXISTS `cache` (`key` TEXT NOT NULL, PRIMARY KEY(`key`))");
        // INTEGER PRIMARY KEY makes id the rowid, so SQLite assigns it when an insert leaves it
        // null. AUTOINCREMENT keeps ids from being reused after rows are deleted by tracking the
        // highest one in SQLite's sqlite_sequence table.
        db.execSQL("CREATE TABLE IF NOT EXISTS `search_history` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `query` TEXT NOT NULL, `date` INTEGER NOT NULL)");
        db.execSQL("CREATE TABLE IF NOT EXISTS `publications` (`id` INTEGER NOT NULL, `version` INTEGER NOT NULL, `title` TEXT NOT NULL, `description` TEXT, `coverLoadingStatus` TEXT NOT NULL, PRIMARY KEY(`id`))");
        // id is the key; documentId, version and page are plain NOT NULL integers, so several rows
        // may share a documentId, and format may be null.
        db.execSQL("CREATE TABLE IF NOT EXISTS `documents` (`id` INTEGER NOT NULL, `documentId` INTEGER NOT NULL, `version` INTEGER NOT NULL, `title` TEXT NOT NULL, `description` TEXT, `format` TEXT, `isReading` INTEGER NOT NULL, `page` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        // Keyed by (documentId, fileType), so a document has at most one row per file type; key
        // and both paths may be null.
        db.execSQL("CREATE TABLE IF NOT EXISTS `document_files` (`documentId` INTEGER NOT NULL, `fileType` TEXT NOT NULL, `isEncrypted` INTEGER NOT NULL, `key` TEXT, `pdfPath` TEXT, `htmlPath` TEXT, PRIMARY KEY(`documentId`, `fileType`))");
        // Uses the same AUTOINCREMENT rowid key as search_history. remoteId is a separate nullable
        // column, so rows may lack one, and nothing keeps two rows from sharing one.
        db.execSQL("CREATE TABLE IF NOT EXISTS `items` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `remoteId` INTEGER, `title` TEXT NOT NULL, `mimetype` TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS `entry_records` (`itemId` INTEGER NOT NULL, `refId` INTEGER NOT NULL, PRIMARY KEY(`itemId`, `refId`))");
        // The only table here keyed by TEXT rather than INTEGER, so annotation ids must be given
        // on insert and are never assigned by SQLite.
        db.execSQL("CREATE TABLE IF NOT EXISTS `annotations` (`id` TEXT NOT NULL, `documentId` INTEGER NOT NULL, `type` TEXT NOT NULL, `startPage` INTEGER NOT NULL, `endPage` INTEGER NOT NULL, `startChar` INTEGER NOT NULL, `endChar` INTEGER NOT NULL, `text` TEXT NOT NULL, `note` TEXT, `editable` INTEGER NOT NULL, `hidden` INTEGER NOT NULL, `folders` TEXT NOT NULL, `attachments` TEXT NOT NULL, `shape` TEXT, `modified` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        // Uses the same AUTOINCREMENT key and nullable remoteId as items.
        db.execSQL("CREATE TABLE IF NOT EXISTS `categories` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `remoteId` INTEGER, `orderliness` INTEGER NOT NULL, `name` TEXT NOT NULL, `documentIds` TEXT NOT NULL)");
        // Keyed by (id, format), so the same id may occur once per format.
        db.execSQL("CREATE TABLE IF NOT EXISTS `tasks` (`id` INTEGER NOT NULL, `format` TEXT NOT NULL, `name` TEXT NOT NULL, `type` TEXT NOT NULL, `tags` TEXT NOT NULL, `folderId` INTEGER, `state` TEXT NOT NULL, PRIMARY KEY(`id`, `format`))");
        // Keyed by id alone. Every column is NOT NULL, so each row must carry a name, a value,
        // both limits and an initial page.
        db.execSQL("CREATE TABLE IF NOT EXISTS `settings_entries` (`id` INTEGER NOT NULL, `name` TEXT NOT NULL, `value` INTEGER NOT NULL, `enabled` INTEGER NOT NULL, `minLimit` INTEGER NOT NULL, `maxLimit` INTEGER NOT NULL, `initialPage` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        // Holds the MediaItem entity from AppDatabase's list, as the validation message for this
        // table shows; rows are keyed by their code text alone.
        db.execSQL("CREATE TABLE IF NOT EXISTS `activation_codes` (`code` TEXT NOT NULL, `key` TEXT, `name` TEXT NOT NULL, `isTrial` INTEGER NOT NULL, `isDeleted` INTEGER NOT NULL, `errorMessage` TEXT, `position` INTEGER NOT NULL, PRIMARY KEY(`code`))");
        // Room's own bookkeeping table, outside the entity list. It stores the identity hash that
        // RoomOpenHelper reads on every open.
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE keeps one row at id 42 however often this runs. The string must equal
        // both hash arguments passed to RoomOpenHelper at the end of this method; when the stored
        // value matches neither, opening fails with an IllegalStateException.
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '35e2353c010ae73b36a0d21bc0aaf91e')");
      }

      // Runs when RoomOpenHelper falls back to a destructive migration. It drops every entity
      // table but leaves room_master_table in place, then lets the registered callbacks react
      // before createAllTables rebuilds the schema. All stored rows are lost.
      @Override
      public void dropAllTables(@NonNull final SupportSQLiteDatabase db) {
        // IF EXISTS keeps the drop from failing on a file where a table was never created.
        db.execSQL("DROP TABLE IF EXISTS `versions`");
        db.execSQL("DROP TABLE IF EXISTS `version_variants`");
        db.execSQL("DROP TABLE IF EXISTS `versions_loading`");
        db.execSQL("DROP TABLE IF EXISTS `pageToVersion`");
        db.execSQL("DROP TABLE IF EXISTS `pages`");
        db.execSQL("DROP TABLE IF EXISTS `media`");
        db.execSQL("DROP TABLE IF EXISTS `media_versions`");
        db.execSQL("DROP TABLE IF EXISTS `cache`");
        db.execSQL("DROP TABLE IF EXISTS `search_history`");
        db.execSQL("DROP TABLE IF EXISTS `publications`");
        db.execSQL("DROP TABLE IF EXISTS `documents`");
        db.execSQL("DROP TABLE IF EXISTS `document_files`");
        db.execSQL("DROP TABLE IF EXISTS `items`");
        db.execSQL("DROP TABLE IF EXISTS `entry_records`");
        db.execSQL("DROP TABLE IF EXISTS `annotations`");
        db.execSQL("DROP TABLE IF EXISTS `categories`");
        db.execSQL("DROP TABLE IF EXISTS `tasks`");
        db.execSQL("DROP TABLE IF EXISTS `settings_entries`");
        db.execSQL("DROP TABLE IF EXISTS `activation_codes`");
        // mCallbacks comes from the builder configuration and may be null when no callbacks were
        // added, hence the check; the same pattern repeats in onCreate and onOpen.
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            // Callbacks receive the database after the tables are gone, so they can no longer read
            // the old rows.
            _callback.onDestructiveMigration(db);
          }
        }
      }

      // Called after createAllTables on a brand-new file, so callbacks here see empty tables and
      // can fill them.
      @Override
      public void onCreate(@NonNull final SupportSQLiteDatabase db) {
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          // Callbacks run in the order of the list, each with the same connection.
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onCreate(db);
          }
        }
      }

      // Runs on every open, after the identity check; it is the last step before the database is
      // handed to callers.
      @Override
      public void onOpen(@NonNull final SupportSQLiteDatabase db) {
        // RoomDatabase.isOpen reads this field, so it is set before anything else happens here;
        // the invalidation tracker below also works on this connection.
        mDatabase = db;
        // Sets up the tracker's change log and triggers on this connection for the tables named in
        // createInvalidationTracker. Without it, observers of those tables would not learn of
        // writes.
        internalInitInvalidationTracker(db);
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onOpen(db);
          }
        }
      }

      // Called before migrations run. Room drops its FTS sync triggers here so that a migration
      // can alter tables freely; none of the tables created above is an FTS table.
      @Override
      public void onPreMigrate(@NonNull final SupportSQLiteDatabase db) {
        DBUtil.dropFtsSyncTriggers(db);
      }

      // Nothing runs after a migration here, because onValidateSchema has already checked the
      // tables by the time this is called.
      @Override
      public void onPostMigrate(@NonNull final SupportSQLiteDatabase db) {
      }

      // Compares each table's live shape with the shape expected from its entity, in the same
      // order as createAllTables. It stops at the first mismatch and returns a result naming the
      // table, the entity class and both shapes. RoomOpenHelper throws with that message when the
      // result is invalid, so a migration that leaves any column wrong stops the database from
      // opening.
      @Override
      @NonNull
      public RoomOpenHelper.ValidationResult onValidateSchema(@NonNull final SupportSQLiteDatabase db) {
        // 24 is the number of columns that follow and only sizes the map. The keys are column
        // names, the same names TableInfo.read produces for the live table.
        final HashMap<String, TableInfo.Column> _columnsVersions = new HashMap<String, TableInfo.Column>(24);
        // Column arguments are name, declared type, NOT NULL, position in the primary key (0 for
        // none, else 1-based), default value, and where the column came from. Here id is the sole
        // key column, so its position is 1 and every other column of versions has 0.
        _columnsVersions.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVersions.put("documentId", new TableInfo.Column("documentId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVersions.put("revision", new TableInfo.Column("revision", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVersions.put("hasProduct", new TableInfo.Column("hasProduct", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVersions.put("concurrentOnly", new TableInfo.Column("concurrentOnly", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVersions.put("title", new TableInfo.Column("title", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVersions.put("titleShort", new TableInfo.Column("titleShort", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVersions.put("subtitle", new TableInfo.Column("subtitle", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVersions.put("description", new TableInfo.Column("description", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVersions.put("extension", new TableInfo.Column("extension", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVersions.put("edition", new TableInfo.Column("edition", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVersions.put("editionShort", new TableInfo.Column("editionShort", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVersions.put("authors", new TableInfo.Column("authors", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVersions.put("isbn", new TableInfo.Column("isbn", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVersions.put("shopUrl", new TableInfo.Column("shopUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVersions.put("toSale", new TableInfo.Column("toSale", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVersions.put("pod", new TableInfo.Column("pod", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVersions.put("printShop", new TableInfo.Column("printShop", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVersions.put("publisherName", new TableInfo.Column("publisherName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVersions.put("language", new TableInfo.Column("language", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVersions.put("series", new TableInfo.Column("series", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVersions.put("type", new TableInfo.Column("type", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVersions.put("isFavorite", new TableInfo.Column("isFavorite", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVersions.put("coverLoadingStatus", new TableInfo.Column("coverLoadingStatus", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // No foreign keys or indices are expected, so both sets stay empty; a live table carrying
        // an extra index or foreign key would compare as different.
        final HashSet<TableInfo.ForeignKey> _foreignKeysVersions = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesVersions = new HashSet<TableInfo.Index>(0);
        // The expected shape; its text form is what the failure message prints under Expected.
        final TableInfo _infoVersions = new TableInfo("versions", _columnsVersions, _foreignKeysVersions, _indicesVersions);
        // Reads the table as it exists in the file. A missing table reads back with no columns, so
        // the comparison below fails for it.
        final TableInfo _existingVersions = TableInfo.read(db, "versions");
        // TableInfo equality covers the table name; each column's name, type affinity, NOT NULL
        // flag and key position; and the foreign keys and indices.
        if (!_infoVersions.equals(_existingVersions)) {
          // The message starts with the table name and its entity class, so a failure points
          // straight at the entity to compare with the CREATE statement.
          return new RoomOpenHelper.ValidationResult(false, "versions(app.model.Version).\n"
                  + " Expected:\n" + _infoVersions + "\n"
                  + " Found:\n" + _existingVersions);
        }
        // Ten columns, two of which form the key, so exactly two carry nonzero positions.
        final HashMap<String, TableInfo.Column> _columnsVersionVariants = new HashMap<String, TableInfo.Column>(10);
        // versionId is position 1 and format position 2, matching PRIMARY KEY(`versionId`,
        // `format`) in createAllTables. If the CREATE statement listed format first, the live
        // table would read back with positions 2 and 1 and fail this check.
        _columnsVersionVariants.put("versionId", new TableInfo.Column("versionId", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVersionVariants.put("format", new TableInfo.Column("format", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVersionVariants.put("own", new TableInfo.Column("own", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVersionVariants.put("trial", new TableInfo.Column("trial", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVersionVariants.put("size", new TableInfo.Column("size", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVersionVariants.put("trialSize", new TableInfo.Column("trialSize", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVersionVariants.put("loadingStatus", new TableInfo.Column("loadingStatus", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVersionVariants.put("numberOfPages", new TableInfo.Column("numberOfPages", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVersionVariants.put("lastPage", new TableInfo.Column("lastPage", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVersionVariants.put("lastHtmlPosition", new TableInfo.Column("lastHtmlPosition", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysVersionVariants = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesVersionVariants = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoVersionVariants = new TableInfo("version_variants", _columnsVersionVariants, _foreignKeysVersionVariants, _indicesVersionVariants);
        final TableInfo _existingVersionVariants = TableInfo.read(db, "version_variants");
        if (!_infoVersionVariants.equals(_existingVersionVariants)) {
          return new RoomOpenHelper.ValidationResult(false, "version_variants(app.model.VersionVariantEntity).\n"
                  + " Expected:\n" + _infoVersionVariants + "\n"
                  + " Found:\n" + _existingVersionVariants);
        }
        final HashMap<String, TableInfo.Column> _columnsVersionsLoading = new HashMap<String, TableInfo.Column>(12);
        // Same two-part key as version_variants, with the same positions.
        _columnsVersionsLoading.put("versionId", new TableInfo.Column("versionId", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVersionsLoading.put("format", new TableInfo.Column("format", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVersionsLoading.put("pagesDataLoaded", new TableInfo.Column("pagesDataLoaded", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVersionsLoading.put("pdfIndexLoaded", new TableInfo.Column("pdfIndexLoaded", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVersionsLoading.put("pagesLoaded", new TableInfo.Column("pagesLoaded", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVersionsLoading.put("pagesTotal", new TableInfo.Column("pagesTotal", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVersionsLoading.put("mediaLoaded", new TableInfo.Column("mediaLoaded", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVersionsLoading.put("mediaTotal", new TableInfo.Column("mediaTotal", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVersionsLoading.put("htmlContentLoadingProgress", new TableInfo.Column("htmlContentLoadingProgress", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVersionsLoading.put("htmlIndexLoaded", new TableInfo.Column("htmlIndexLoaded", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVersionsLoading.put("postSyncInProgress", new TableInfo.Column("postSyncInProgress", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVersionsLoading.put("number", new TableInfo.Column("number", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysVersionsLoading = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesVersionsLoading = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoVersionsLoading = new TableInfo("versions_loading", _columnsVersionsLoading, _foreignKeysVersionsLoading, _indicesVersionsLoading);
        final TableInfo _existingVersionsLoading = TableInfo.read(db, "versions_loading");
        if (!_infoVersionsLoading.equals(_existingVersionsLoading)) {
          return new RoomOpenHelper.ValidationResult(false, "versions_loading(app.model.VersionLoadingEntity).\n"
                  + " Expected:\n" + _infoVersionsLoading + "\n"
                  + " Found:\n" + _existingVersionsLoading);
        }
        final HashMap<String, TableInfo.Column> _columnsPageToVersion = new HashMap<String, TableInfo.Column>(4);
        // pageId has position 0 because it lies outside the key; versionId and number are
        // positions 1 and 2 of PRIMARY KEY(`versionId`, `number`).
        _columnsPageToVersion.put("pageId", new TableInfo.Column("pageId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPageToVersion.put("versionId", new TableInfo.Column("versionId", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPageToVersion.put("number", new TableInfo.Column("number", "INTEGER", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPageToVersion.put("info", new TableInfo.Column("info", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPageToVersion = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPageToVersion = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPageToVersion = new TableInfo("pageToVersion", _columnsPageToVersion, _foreignKeysPageToVersion, _indicesPageToVersion);
        final TableInfo _existingPageToVersion = TableInfo.read(db, "pageToVersion");
        if (!_infoPageToVersion.equals(_existingPageToVersion)) {
          return new RoomOpenHelper.ValidationResult(false, "pageToVersion(app.model.PageLink).\n"
                  + " Expected:\n" + _infoPageToVersion + "\n"
                  + " Found:\n" + _existingPageToVersion);
        }
        final HashMap<String, TableInfo.Column> _columnsPages = new HashMap<String, TableInfo.Column>(3);
        // pages and media have identical columns, but each table is read and compared on its own,
        // so a fault in one does not hide behind the other.
        _columnsPages.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPages.put("documentId", new TableInfo.Column("documentId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPages.put("status", new TableInfo.Column("status", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPages = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPages = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPages = new TableInfo("pages", _columnsPages, _foreignKeysPages, _indicesPages);
        final TableInfo _existingPages = TableInfo.read(db, "pages");
        if (!_infoPages.equals(_existingPages)) {
          return new RoomOpenHelper.ValidationResult(false, "pages(app.entity.PageEntity).\n"
                  + " Expected:\n" + _infoPages + "\n"
                  + " Found:\n" + _existingPages);
        }
        final HashMap<String, TableInfo.Column> _columnsMedia = new HashMap<String, TableInfo.Column>(3);
        _columnsMedia.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMedia.put("documentId", new TableInfo.Column("documentId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMedia.put("status", new TableInfo.Column("status", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysMedia = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesMedia = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoMedia = new TableInfo("media", _columnsMedia, _foreignKeysMedia, _indicesMedia);
        final TableInfo _existingMedia = TableInfo.read(db, "media");
        if (!_infoMedia.equals(_existingMedia)) {
          return new RoomOpenHelper.ValidationResult(false, "media(app.model.MediaEntity).\n"
                  + " Expected:\n" + _infoMedia + "\n"
                  + " Found:\n" + _existingMedia);
        }
        final HashMap<String, TableInfo.Column> _columnsMediaVersions = new HashMap<String, TableInfo.Column>(2);
        // mediaId comes first in the key (position 1) and versionId second, so each (mediaId,
        // versionId) pair is stored once.
        _columnsMediaVersions.put("mediaId", new TableInfo.Column("mediaId", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMediaVersions.put("versionId", new TableInfo.Column("versionId", "INTEGER", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysMediaVersions = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesMediaVersions = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoMediaVersions = new TableInfo("media_versions", _columnsMediaVersions, _foreignKeysMediaVersions, _indicesMediaVersions);
        final TableInfo _existingMediaVersions = TableInfo.read(db, "media_versions");
        if (!_infoMediaVersions.equals(_existingMediaVersions)) {
          return new RoomOpenHelper.ValidationResult(false, "media_versions(app.model.MediaVersionEntity).\n"
                  + " Expected:\n" + _infoMediaVersions + "\n"
                  + " Found:\n" + _existingMediaVersions);
        }
        final HashMap<String, TableInfo.Column> _columnsCache = new HashMap<String, TableInfo.Column>(1);
        // The key column is the table's only column, so its NOT NULL flag and position 1 are all
        // there is to check.
        _columnsCache.put("key", new TableInfo.Column("key", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCache = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCache = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoCache = new TableInfo("cache", _columnsCache, _foreignKeysCache, _indicesCache);
        final TableInfo _existingCache = TableInfo.read(db, "cache");
        if (!_infoCache.equals(_existingCache)) {
          return new RoomOpenHelper.ValidationResult(false, "cache(app.model.CacheEntity).\n"
                  + " Expected:\n" + _infoCache + "\n"
                  + " Found:\n" + _existingCache);
        }
        final HashMap<String, TableInfo.Column> _columnsSearchHistory = new HashMap<String, TableInfo.Column>(3);
        // TableInfo does not record AUTOINCREMENT, so for search_history, items and categories the
        // check sees only an INTEGER column at key position 1; a table created without
        // AUTOINCREMENT would still pass here.
        _columnsSearchHistory.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSearchHistory.put("query", new TableInfo.Column("query", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSearchHistory.put("date", new TableInfo.Column("date", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSearchHistory = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesSearchHistory = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoSearchHistory = new TableInfo("search_history", _columnsSearchHistory, _foreignKeysSearchHistory, _indicesSearchHistory);
        final TableInfo _existingSearchHistory = TableInfo.read(db, "search_history");
        if (!_infoSearchHistory.equals(_existingSearchHistory)) {
          return new RoomOpenHelper.ValidationResult(false, "search_history(app.model.SearchHistoryEntity).\n"
                  + " Expected:\n" + _infoSearchHistory + "\n"
                  + " Found:\n" + _existingSearchHistory);
        }
        final HashMap<String, TableInfo.Column> _columnsPublications = new HashMap<String, TableInfo.Column>(5);
        _columnsPublications.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPublications.put("version", new TableInfo.Column("version", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPublications.put("title", new TableInfo.Column("title", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPublications.put("description", new TableInfo.Column("description", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPublications.put("coverLoadingStatus", new TableInfo.Column("coverLoadingStatus", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPublications = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPublications = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPublications = new TableInfo("publications", _columnsPublications, _foreignKeysPublications, _indicesPublications);
        final TableInfo _existingPublications = TableInfo.read(db, "publications");
        if (!_infoPublications.equals(_existingPublications)) {
          return new RoomOpenHelper.ValidationResult(false, "publications(entity.PublicationEntity).\n"
                  + " Expected:\n" + _infoPublications + "\n"
                  + " Found:\n" + _existingPublications);
        }
        // id is the key, while documentId is an ordinary NOT NULL column that the check does not
        // treat as unique.
        final HashMap<String, TableInfo.Column> _columnsDocuments = new HashMap<String, TableInfo.Column>(8);
        _columnsDocuments.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDocuments.put("documentId", new TableInfo.Column("documentId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDocuments.put("version", new TableInfo.Column("version", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDocuments.put("title", new TableInfo.Column("title", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDocuments.put("description", new TableInfo.Column("description", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDocuments.put("format", new TableInfo.Column("format", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDocuments.put("isReading", new TableInfo.Column("isReading", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDocuments.put("page", new TableInfo.Column("page", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDocuments = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesDocuments = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoDocuments = new TableInfo("documents", _columnsDocuments, _foreignKeysDocuments, _indicesDocuments);
        final TableInfo _existingDocuments = TableInfo.read(db, "documents");
        if (!_infoDocuments.equals(_existingDocuments)) {
          return new RoomOpenHelper.ValidationResult(false, "documents(entity.DocumentEntity).\n"
                  + " Expected:\n" + _infoDocuments + "\n"
                  + " Found:\n" + _existingDocuments);
        }
        final HashMap<String, TableInfo.Column> _columnsDocumentFiles = new HashMap<String, TableInfo.Column>(6);
        // Positions 1 for documentId and 2 for fileType mirror PRIMARY KEY(`documentId`,
        // `fileType`).
        _columnsDocumentFiles.put("documentId", new TableInfo.Column("documentId", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDocumentFiles.put("fileType", new TableInfo.Column("fileType", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDocumentFiles.put("isEncrypted", new TableInfo.Column("isEncrypted", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDocumentFiles.put("key", new TableInfo.Column("key", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDocumentFiles.put("pdfPath", new TableInfo.Column("pdfPath", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDocumentFiles.put("htmlPath", new TableInfo.Column("htmlPath", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDocumentFiles = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesDocumentFiles = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoDocumentFiles = new TableInfo("document_files", _columnsDocumentFiles, _foreignKeysDocumentFiles, _indicesDocumentFiles);
        final TableInfo _existingDocumentFiles = TableInfo.read(db, "document_files");
        if (!_infoDocumentFiles.equals(_existingDocumentFiles)) {
          return new RoomOpenHelper.ValidationResult(false, "document_files(entity.DocumentFileEntity).\n"
                  + " Expected:\n" + _infoDocumentFiles + "\n"
                  + " Found:\n" + _existingDocumentFiles);
        }
        final HashMap<String, TableInfo.Column> _columnsItems = new HashMap<String, TableInfo.Column>(4);
        _columnsItems.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsItems.put("remoteId", new TableInfo.Column("remoteId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsItems.put("title", new TableInfo.Column("title", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsItems.put("mimetype", new TableInfo.Column("mimetype", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysItems = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesItems = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoItems = new TableInfo("items", _columnsItems, _foreignKeysItems, _indicesItems);
        final TableInfo _existingItems = TableInfo.read(db, "items");
        if (!_infoItems.equals(_existingItems)) {
          return new RoomOpenHelper.ValidationResult(false, "items(app.model.ItemEntity).\n"
                  + " Expected:\n" + _infoItems + "\n"
                  + " Found:\n" + _existingItems);
        }
        final HashMap<String, TableInfo.Column> _columnsEntryRecords = new HashMap<String, TableInfo.Column>(2);
        // Both columns form the key, itemId first, so each (itemId, refId) pair appears once and
        // the table holds nothing else.
        _columnsEntryRecords.put("itemId", new TableInfo.Column("itemId", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEntryRecords.put("refId", new TableInfo.Column("refId", "INTEGER", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysEntryRecords = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesEntryRecords = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoEntryRecords = new TableInfo("entry_records", _columnsEntryRecords, _foreignKeysEntryRecords, _indicesEntryRecords);
        final TableInfo _existingEntryRecords = TableInfo.read(db, "entry_records");
        if (!_infoEntryRecords.equals(_existingEntryRecords)) {
          return new RoomOpenHelper.ValidationResult(false, "entry_records(app.model.EntryRecord).\n"
                  + " Expected:\n" + _infoEntryRecords + "\n"
                  + " Found:\n" + _existingEntryRecords);
        }
        final HashMap<String, TableInfo.Column> _columnsAnnotations = new HashMap<String, TableInfo.Column>(15);
        // Declared type TEXT at key position 1: the live id column has to keep TEXT affinity, or
        // this comparison fails.
        _columnsAnnotations.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAnnotations.put("documentId", new TableInfo.Column("documentId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAnnotations.put("type", new TableInfo.Column("type", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAnnotations.put("startPage", new TableInfo.Column("startPage", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAnnotations.put("endPage", new TableInfo.Column("endPage", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAnnotations.put("startChar", new TableInfo.Column("startChar", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAnnotations.put("endChar", new TableInfo.Column("endChar", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAnnotations.put("text", new TableInfo.Column("text", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAnnotations.put("note", new TableInfo.Column("note", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAnnotations.put("editable", new TableInfo.Column("editable", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAnnotations.put("hidden", new TableInfo.Column("hidden", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAnnotations.put("folders", new TableInfo.Column("folders", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAnnotations.put("attachments", new TableInfo.Column("attachments", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAnnotations.put("shape", new TableInfo.Column("shape", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAnnotations.put("modified", new TableInfo.Column("modified", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysAnnotations = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesAnnotations = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoAnnotations = new TableInfo("annotations", _columnsAnnotations, _foreignKeysAnnotations, _indicesAnnotations);
        final TableInfo _existingAnnotations = TableInfo.read(db, "annotations");
        if (!_infoAnnotations.equals(_existingAnnotations)) {
          return new RoomOpenHelper.ValidationResult(false, "annotations(app.model.AnnotationEntity).\n"
                  + " Expected:\n" + _infoAnnotations + "\n"
                  + " Found:\n" + _existingAnnotations);
        }
        // orderliness is NOT NULL while remoteId is not. The NOT NULL flag is part of what is
        // compared, so a live column that differs in either direction fails validation.
        final HashMap<String, TableInfo.Column> _columnsCategories = new HashMap<String, TableInfo.Column>(5);
        _columnsCategories.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCategories.put("remoteId", new TableInfo.Column("remoteId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCategories.put("orderliness", new TableInfo.Column("orderliness", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCategories.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCategories.put("documentIds", new TableInfo.Column("documentIds", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCategories = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCategories = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoCategories = new TableInfo("categories", _columnsCategories, _foreignKeysCategories, _indicesCategories);
        final TableInfo _existingCategories = TableInfo.read(db, "categories");
        if (!_infoCategories.equals(_existingCategories)) {
          return new RoomOpenHelper.ValidationResult(false, "categories(app.model.CategoryEntity).\n"
                  + " Expected:\n" + _infoCategories + "\n"
                  + " Found:\n" + _existingCategories);
        }
        final HashMap<String, TableInfo.Column> _columnsTasks = new HashMap<String, TableInfo.Column>(7);
        // id and format form the key in that order, matching PRIMARY KEY(`id`, `format`).
        _columnsTasks.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTasks.put("format", new TableInfo.Column("format", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTasks.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTasks.put("type", new TableInfo.Column("type", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTasks.put("tags", new TableInfo.Column("tags", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTasks.put("folderId", new TableInfo.Column("folderId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTasks.put("state", new TableInfo.Column("state", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // The empty foreign-key and index sets are created inline here and for settings_entries;
        // the comparison works the same as with the named sets above.
        final TableInfo _infoTasks = new TableInfo("tasks", _columnsTasks, new HashSet<TableInfo.ForeignKey>(0), new HashSet<TableInfo.Index>(0));
        final TableInfo _existingTasks = TableInfo.read(db, "tasks");
        if (!_infoTasks.equals(_existingTasks)) {
          return new RoomOpenHelper.ValidationResult(false, "tasks(model.TaskModel).\n"
                  + " Expected:\n" + _infoTasks + "\n"
                  + " Found:\n" + _existingTasks);
        }
        // All seven settings_entries columns are expected NOT NULL, matching the CREATE statement;
        // a live column that allowed nulls would fail the check.
        final HashMap<String, TableInfo.Column> _columnsSettingsEntries = new HashMap<String, TableInfo.Column>(7);
        _columnsSettingsEntries.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSettingsEntries.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSettingsEntries.put("value", new TableInfo.Column("value", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSettingsEntries.put("enabled", new TableInfo.Column("enabled", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSettingsEntries.put("minLimit", new TableInfo.Column("minLimit", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSettingsEntries.put("maxLimit", new TableInfo.Column("maxLimit", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSettingsEntries.put("initialPage", new TableInfo.Column("initialPage", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final TableInfo _infoSettingsEntries = new TableInfo("settings_entries", _columnsSettingsEntries, new HashSet<TableInfo.ForeignKey>(0), new HashSet<TableInfo.Index>(0));
        final TableInfo _existingSettingsEntries = TableInfo.read(db, "settings_entries");
        if (!_infoSettingsEntries.equals(_existingSettingsEntries)) {
          return new RoomOpenHelper.ValidationResult(false, "settings_entries(entity.SettingsEntry).\n"
                  + " Expected:\n" + _infoSettingsEntries + "\n"
                  + " Found:\n" + _existingSettingsEntries);
        }
        final HashMap<String, TableInfo.Column> _columnsActivationCodes = new HashMap<String, TableInfo.Column>(7);
        // code is the only key column, at position 1, and is TEXT like the annotations id.
        _columnsActivationCodes.put("code", new TableInfo.Column("code", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsActivationCodes.put("key", new TableInfo.Column("key", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsActivationCodes.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsActivationCodes.put("isTrial", new TableInfo.Column("isTrial", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsActivationCodes.put("isDeleted", new TableInfo.Column("isDeleted", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsActivationCodes.put("errorMessage", new TableInfo.Column("errorMessage", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsActivationCodes.put("position", new TableInfo.Column("position", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysActivationCodes = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesActivationCodes = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoActivationCodes = new TableInfo("activation_codes", _columnsActivationCodes, _foreignKeysActivationCodes, _indicesActivationCodes);
        final TableInfo _existingActivationCodes = TableInfo.read(db, "activation_codes");
        if (!_infoActivationCodes.equals(_existingActivationCodes)) {
          // The message names model.MediaItem, the entity whose rows this table holds.
          return new RoomOpenHelper.ValidationResult(false, "activation_codes(model.MediaItem).\n"
                  + " Expected:\n" + _infoActivationCodes + "\n"
                  + " Found:\n" + _existingActivationCodes);
        }
        // Reached only when all nineteen tables match; null means there is no message.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "35e2353c010ae73b36a0d21bc0aaf91e", "35e2353c010ae73b36a0d21bc0aaf91e");
    // config.name is the file name from the builder, and a null name gives an in-memory database.
    // The callback wired in here is the RoomOpenHelper built above.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build();
    // The factory comes from the builder configuration, so the SQLite implementation can be
    // swapped there without touching this class.
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    // RoomDatabase keeps this helper. The RoomOpenHelper callback runs only when a connection is
    // first opened through it, not here.
    return _helper;
  }

  // Names every table whose writes should reach observers registered with the invalidation
  // tracker. The list must match the table names in createAllTables: each table takes its tracking
  // id from its position here, and observing a table not in the list fails.
  @Override
  @NonNull
  protected InvalidationTracker createInvalidationTracker() {
    // Maps FTS tables to their content tables; it is empty because no table here is an FTS table.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    // Maps database views to the tables they read; it is empty because AppDatabase declares no
    // views.
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // All nineteen entity tables, in the same order as createAllTables; room_master_table is not
    // tracked.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "versions", "version_variants", "versions_loading", "pageToVersion", "pages", "media", "media_versions", "cache", "search_history", "publications", "documents", "document_files", "items", "entry_records",
        "annotations", "categories",
        "tasks", "settings_entries",
        "activation_codes");
  }

  // Empties every entity table without dropping it, keeping the schema and room_master_table. The
  // deletes share one transaction, so either every table is emptied or, if one statement throws,
  // none is; the exception then reaches the caller after the cleanup in finally.
  @Override
  public void clearAllTables() {
    // Throws when called on the main thread unless the builder allowed main-thread queries.
    super.assertNotMainThread();
    // getWritableDatabase opens the file on first use, which runs the RoomOpenHelper callbacks if
    // nothing has opened it yet.
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // Goes through RoomDatabase rather than the raw connection, so Room's transaction handling,
      // including the invalidation tracker's bookkeeping, applies to these deletes.
      super.beginTransaction();
      // With no foreign keys declared, the order of these deletes does not matter. DELETE leaves
      // sqlite_sequence untouched, so in the AUTOINCREMENT tables new ids continue after the
      // highest one ever used: after clearing a search_history whose last id was 40, the next
      // insert gets 41.
      _db.execSQL("DELETE FROM `versions`");
      _db.execSQL("DELETE FROM `version_variants`");
      _db.execSQL("DELETE FROM `versions_loading`");
      _db.execSQL("DELETE FROM `pageToVersion`");
      _db.execSQL("DELETE FROM `pages`");
      _db.execSQL("DELETE FROM `media`");
      _db.execSQL("DELETE FROM `media_versions`");
      _db.execSQL("DELETE FROM `cache`");
      _db.execSQL("DELETE FROM `search_history`");
      _db.execSQL("DELETE FROM `publications`");
      _db.execSQL("DELETE FROM `documents`");
      _db.execSQL("DELETE FROM `document_files`");
      _db.execSQL("DELETE FROM `items`");
      _db.execSQL("DELETE FROM `entry_records`");
      _db.execSQL("DELETE FROM `annotations`");
      _db.execSQL("DELETE FROM `categories`");
      _db.execSQL("DELETE FROM `tasks`");
      _db.execSQL("DELETE FROM `settings_entries`");
      _db.execSQL("DELETE FROM `activation_codes`");
      // Marks the deletes for commit; if any statement above throws, this is skipped and
      // endTransaction rolls them all back.
      super.setTransactionSuccessful();
    } finally {
      // Ends the transaction in every case. Once no outer transaction remains, RoomDatabase
      // prompts the invalidation tracker to refresh, so observers of the cleared tables are
      // notified.
      super.endTransaction();
      // Runs even after a rollback. A full write-ahead-log checkpoint copies logged pages into the
      // main file; the cursor it returns is closed at once because only the side effect is wanted.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM cannot run inside a transaction, so it is skipped when the caller had opened an
      // outer one; otherwise it rebuilds the file to give back the space freed by the deletes.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  // Lists, per DAO interface, the converter classes its implementation declares as required.
  // RoomDatabase checks this map when the database starts, and a listed converter absent from the
  // builder's configuration stops start-up with an exception.
  @Override
  @NonNull
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    // Sixteen entries, one per DAO accessor; adding a DAO means adding its entry here as well as
    // its accessor.
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(PagedVersionDao.class, PagedVersionDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(LoadingInfoDao.class, LoadingInfoDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(MediaDao.class, MediaDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(PageGroupDao.class, PageGroupDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(PageDao.class, PageDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(CacheDao.class, CacheDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(SearchHistoryDao.class, SearchHistoryDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(PublicationDao.class, PublicationDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(DocumentDao.class, DocumentDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(FileDao.class, FileDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(ItemDao.class, ItemDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(AnnotationDao.class, AnnotationDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(CategoryDao.class, CategoryDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(TaskDao.class, TaskDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(SettingsEntryDao.class, SettingsEntryDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(MediaItemDao.class, MediaItemDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  // Empty, because the database uses no auto-migration specs.
  @Override
  @NonNull
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  // Returns no auto-migrations, so moving off version 1 relies entirely on migrations or fallback
  // settings given to the builder.
  @Override
  @NonNull
  public List<Migration> getAutoMigrations(
      @NonNull final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    final List<Migration> _autoMigrations = new ArrayList<Migration>();
    return _autoMigrations;
  }

  // Double-checked lazy creation, repeated in every accessor below: on later calls the unlocked
  // read returns the cached DAO at once, and only the first callers take the lock on this
  // database.
  @Override
  public PagedVersionDao pagedVersionDao() {
    if (_pagedVersionDao != null) {
      return _pagedVersionDao;
    } else {
      // The lock is this database object, shared by all sixteen accessors, so creating one DAO
      // briefly blocks creation of any other.
      synchronized (this) {
        // Checked again under the lock because two threads may both have seen null above. Only the
        // first to enter builds the DAO, so each database instance ends up with exactly one
        // PagedVersionDao_Impl.
        if (_pagedVersionDao == null) {
          _pagedVersionDao = new PagedVersionDao_Impl(this);
        }
        // Returned inside the lock, so the caller gets whichever object was stored, by this thread
        // or by one that entered first.
        return _pagedVersionDao;
      }
    }
  }

  // Same once-only creation as pagedVersionDao; the LoadingInfoDao_Impl is built on this database
  // and cached in _loadingInfoDao.
  @Override
  public LoadingInfoDao loadingInfoDao() {
    if (_loadingInfoDao != null) {
      return _loadingInfoDao;
    } else {
      synchronized (this) {
        if (_loadingInfoDao == null) {
          _loadingInfoDao = new LoadingInfoDao_Impl(this);
        }
        return _loadingInfoDao;
      }
    }
  }

  // The MediaDao_Impl is created on first demand under the shared lock, and every later call
  // reuses it.
  @Override
  public MediaDao mediaDao() {
    if (_mediaDao != null) {
      return _mediaDao;
    } else {
      synchronized (this) {
        if (_mediaDao == null) {
          _mediaDao = new MediaDao_Impl(this);
        }
        return _mediaDao;
      }
    }
  }

  // Lazily builds one PageGroupDao_Impl bound to this database, with the same volatile read and
  // locked recheck as above.
  @Override
  public PageGroupDao pageGroupDao() {
    if (_pageGroupDao != null) {
      return _pageGroupDao;
    } else {
      synchronized (this) {
        if (_pageGroupDao == null) {
          _pageGroupDao = new PageGroupDao_Impl(this);
        }
        return _pageGroupDao;
      }
    }
  }

  // One PageDao_Impl per database instance, created under the lock when first requested.
  @Override
  public PageDao pageDao() {
    if (_pageDao != null) {
      return _pageDao;
    } else {
      synchronized (this) {
        if (_pageDao == null) {
          _pageDao = new PageDao_Impl(this);
        }
        return _pageDao;
      }
    }
  }

  // The CacheDao_Impl is cached after its first creation; concurrent first callers receive the
  // same object.
  @Override
  public CacheDao cacheDao() {
    if (_cacheDao != null) {
      return _cacheDao;
    } else {
      synchronized (this) {
        if (_cacheDao == null) {
          _cacheDao = new CacheDao_Impl(this);
        }
        return _cacheDao;
      }
    }
  }

  // Creates the SearchHistoryDao_Impl once, passing this database so its queries run on the
  // connection managed here.
  @Override
  public SearchHistoryDao searchHistoryDao() {
    if (_searchHistoryDao != null) {
      return _searchHistoryDao;
    } else {
      synchronized (this) {
        if (_searchHistoryDao == null) {
          _searchHistoryDao = new SearchHistoryDao_Impl(this);
        }
        return _searchHistoryDao;
      }
    }
  }

  // Same locked, single creation for the PublicationDao_Impl.
  @Override
  public PublicationDao publicationDao() {
    if (_publicationDao != null) {
      return _publicationDao;
    } else {
      synchronized (this) {
        if (_publicationDao == null) {
          _publicationDao = new PublicationDao_Impl(this);
        }
        return _publicationDao;
      }
    }
  }

  // The DocumentDao_Impl is built once and then served from _documentDao without taking the lock.
  @Override
  public DocumentDao documentDao() {
    if (_documentDao != null) {
      return _documentDao;
    } else {
      synchronized (this) {
        if (_documentDao == null) {
          _documentDao = new DocumentDao_Impl(this);
        }
        return _documentDao;
      }
    }
  }

  // Lazily creates and caches one FileDao_Impl for this database.
  @Override
  public FileDao fileDao() {
    if (_fileDao != null) {
      return _fileDao;
    } else {
      synchronized (this) {
        if (_fileDao == null) {
          _fileDao = new FileDao_Impl(this);
        }
        return _fileDao;
      }
    }
  }

  // One ItemDao_Impl per database instance, created on first request under the database lock.
  @Override
  public ItemDao itemDao() {
    if (_itemDao != null) {
      return _itemDao;
    } else {
      synchronized (this) {
        if (_itemDao == null) {
          _itemDao = new ItemDao_Impl(this);
        }
        return _itemDao;
      }
    }
  }

  // The AnnotationDao_Impl follows the same double-checked creation as the other accessors.
  @Override
  public AnnotationDao annotationDao() {
    if (_annotationDao != null) {
      return _annotationDao;
    } else {
      synchronized (this) {
        if (_annotationDao == null) {
          _annotationDao = new AnnotationDao_Impl(this);
        }
        return _annotationDao;
      }
    }
  }

  // Builds the CategoryDao_Impl once and returns the cached object on every later call.
  @Override
  public CategoryDao categoryDao() {
    if (_categoryDao != null) {
      return _categoryDao;
    } else {
      synchronized (this) {
        if (_categoryDao == null) {
          _categoryDao = new CategoryDao_Impl(this);
        }
        return _categoryDao;
      }
    }
  }

  // The TaskDao_Impl is created under the shared lock only while _taskDao is still null.
  @Override
  public TaskDao taskDao() {
    if (_taskDao != null) {
      return _taskDao;
    } else {
      synchronized (this) {
        if (_taskDao == null) {
          _taskDao = new TaskDao_Impl(this);
        }
        return _taskDao;
      }
    }
  }

  // Lazily builds the single SettingsEntryDao_Impl bound to this database.
  @Override
  public SettingsEntryDao settingsEntryDao() {
    if (_settingsEntryDao != null) {
      return _settingsEntryDao;
    } else {
      synchronized (this) {
        if (_settingsEntryDao == null) {
          _settingsEntryDao = new SettingsEntryDao_Impl(this);
        }
        return _settingsEntryDao;
      }
    }
  }

  // Last accessor: one MediaItemDao_Impl per database instance, created and cached the same way as
  // the others.
  @Override
  public MediaItemDao mediaItemDao() {
    if (_mediaItemDao != null) {
      return _mediaItemDao;
    } else {
      synchronized (this) {
        if (_mediaItemDao == null) {
          _mediaItemDao = new MediaItemDao_Impl(this);
        }
        return _mediaItemDao;
      }
    }
  }
}
