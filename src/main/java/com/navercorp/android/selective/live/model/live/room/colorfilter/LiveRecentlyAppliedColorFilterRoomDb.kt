/*
 * Holds the process-wide Room database for the color filter cache. On the first call, getDatabase
 * builds one instance, and every later call gets that same instance back. Callers then use getDao
 * to read rows and replace them. Opening a version 1 file runs a migration that empties the table.
 */
package com.navercorp.android.selective.live.model.live.room.colorfilter

import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

import com.navercorp.android.selective.live.config.LiveSdkManager
import com.navercorp.android.selective.live.model.live.room.LiveTypeConverter

@Database(
    entities = [
        LiveRecentlyAppliedColorFilterEntity::class
    ],
    version = 2,
)
/**
 * Fields such as info are not plain SQLite column types, so Room uses the registered converter
 * class to store them.
 */
@TypeConverters(LiveTypeConverter::class)
abstract class LiveRecentlyAppliedColorFilterRoomDb : RoomDatabase() {
    abstract fun getDao(): LiveRecentlyAppliedColorFilterDao

    companion object {
        private lateinit var instance: LiveRecentlyAppliedColorFilterRoomDb

        private val MIGRATION_1_2 = object : Migration(1, 2) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // Every cached row is dropped instead of converted, so each lookup returns null
                // until a new insert.
                database.execSQL("DELETE FROM table_live_recently_applied_color_filter")
            }
        }


        @JvmStatic
        fun getDatabase(): LiveRecentlyAppliedColorFilterRoomDb {
            // The class lock makes the check and the build a single step, so two threads cannot
            // each build a database. The first call reads LiveSdkManager.context, so it must be
            // ready by then.
            synchronized(LiveRecentlyAppliedColorFilterRoomDb::class) {
                if (!::instance.isInitialized) {
                    instance = Room.databaseBuilder(
                        LiveSdkManager.context, LiveRecentlyAppliedColorFilterRoomDb::class.java,
                        "live_recently_applied_color_filter_db"
                    )
                        .addMigrations(MIGRATION_1_2)
                        .build()
                }
            }

            return instance
        }
    }
}
