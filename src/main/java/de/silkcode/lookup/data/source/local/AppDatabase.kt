/*
 * Declares the app's Room database: nineteen entity classes, schema version 1, and sixteen
 * abstract accessors, one for each data access object. AppDatabase_Impl in this package extends
 * it. It creates one table per entity and one object per accessor, building each object on first
 * call and returning that same object afterwards. The version here has to equal the number passed
 * to RoomOpenHelper.Delegate in AppDatabase_Impl, because that number is what gets compared with
 * the version stored in the SQLite file.
 */
package de.silkcode.lookup.data.source.local

import androidx.room.Database
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import app.database.Converters
import app.entity.PageEntity
import app.model.CacheEntity
import app.model.EntryRecord
import app.model.ItemEntity
import app.model.MediaVersionEntity
import app.model.PageLink
import app.model.MediaEntity
import app.model.SearchHistoryEntity
import app.model.Version
import app.model.VersionLoadingEntity
import app.model.VersionVariantEntity
import app.model.AnnotationEntity
import app.model.CategoryEntity
import app.version.store.AnnotationDao
import app.version.store.CategoryDao
import app.version.store.CacheDao
import app.version.store.DocumentDao
import app.version.store.FileDao
import app.version.store.ItemDao
import app.version.store.LoadingInfoDao
import app.version.store.MediaDao
import app.version.store.PageDao
import app.version.store.PageGroupDao
import app.version.store.PagedVersionDao
import app.version.store.PublicationDao
import app.version.store.SearchHistoryDao
import app.version.store.SettingsEntryDao
import app.version.store.TaskDao
import entity.SettingsEntry
import model.TaskModel
import entity.DocumentEntity
import entity.DocumentFileEntity
import entity.PublicationEntity
import app.version.store.MediaItemDao
import model.MediaItem

/**
 * The app's database. No annotation processor runs: AppDatabase_Impl is written by hand and
 * creates the tables of the entities listed here.
 */
@Database(
    entities = [
        Version::class,
        VersionVariantEntity::class,
        VersionLoadingEntity::class,
        PageLink::class,
        PageEntity::class,
        MediaEntity::class,
        MediaVersionEntity::class,
        CacheEntity::class,
        SearchHistoryEntity::class,
        PublicationEntity::class,
        DocumentEntity::class,
        DocumentFileEntity::class,
        ItemEntity::class,
        EntryRecord::class,
        AnnotationEntity::class,
        CategoryEntity::class,
        TaskModel::class,
        SettingsEntry::class,
        MediaItem::class,
    ],
    version = 1,
)
/**
 * Registers Converters for every entity and DAO of this database.
 * AppDatabase_Impl.getRequiredTypeConverters reports, per DAO, the converter classes Room must
 * find in the builder's configuration when the database starts; if one is missing, start-up fails
 * with an exception.
 */
@TypeConverters(Converters::class)
abstract class AppDatabase : RoomDatabase() {
    /**
     * The DAO accessors may be called any number of times. Each returns the same cached object for
     * this database instance, created on the first call.
     */
    abstract fun pagedVersionDao(): PagedVersionDao

    abstract fun loadingInfoDao(): LoadingInfoDao

    abstract fun mediaDao(): MediaDao

    abstract fun pageGroupDao(): PageGroupDao

    abstract fun pageDao(): PageDao

    abstract fun cacheDao(): CacheDao

    abstract fun searchHistoryDao(): SearchHistoryDao

    abstract fun publicationDao(): PublicationDao

    abstract fun documentDao(): DocumentDao

    abstract fun fileDao(): FileDao

    abstract fun itemDao(): ItemDao

    abstract fun annotationDao(): AnnotationDao

    abstract fun categoryDao(): CategoryDao
    abstract fun taskDao(): TaskDao

    abstract fun settingsEntryDao(): SettingsEntryDao
    abstract fun mediaItemDao(): MediaItemDao
}
