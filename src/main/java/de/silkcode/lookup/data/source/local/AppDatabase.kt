package de.silkcode.lookup.data.source.local

import androidx.room.Database
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import app.database.Converters
import app.model.PageLink
import app.model.Version
import app.model.VersionLoadingEntity
import app.model.VersionVariantEntity
import app.version.store.LoadingInfoDao
import app.version.store.PagedVersionDao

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
    ],
    version = 1,
)
@TypeConverters(Converters::class)
abstract class AppDatabase : RoomDatabase() {
    abstract fun pagedVersionDao(): PagedVersionDao

    abstract fun loadingInfoDao(): LoadingInfoDao
}
