/*
 * Provides one lazily built Room database file, broadcast_info_db, at schema version 7, and hands
 * out its LiveInfoDao. Callers go through getDatabase, which builds the instance under a lock on
 * the first call using LiveSdkManager.context, so that context must be ready before then. Each
 * Migration adds columns to table_broadcast_info so a file from any version 1 through 6 upgrades
 * step by step rather than failing to open.
 */
package com.navercorp.android.selective.live.model.live.room

import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import com.navercorp.android.selective.live.config.LiveSdkManager
import com.navercorp.android.selective.live.ui.addproduct.room.ProductRoomDb

/**
 * The version here must equal the end version of the last registered migration, 7.
 */
@TypeConverters(LiveTypeConverter::class)
@Database(entities = [LiveEntity::class], version = 7)
internal abstract class LiveInfoRoomDb : RoomDatabase() {
    abstract fun getLiveInfoDao(): LiveInfoDao

    companion object {
        /**
         * Assigned only inside getDatabase; reading it earlier throws, which is why getDatabase
         * checks isInitialized first.
         */
        private lateinit var INSTANCE: LiveInfoRoomDb

        private val MIGRATION_1_2 = object : Migration(1, 2) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // A NOT NULL column needs a DEFAULT so existing rows receive 0 when it is added.
                database.execSQL("ALTER TABLE table_broadcast_info ADD COLUMN replaySave INTEGER NOT NULL DEFAULT 0")
            }
        }

        private val MIGRATION_2_3 = object : Migration(2, 3) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL("ALTER TABLE table_broadcast_info ADD COLUMN liveTab TEXT NOT NULL DEFAULT 'LIVE'")
            }
        }

        private val MIGRATION_3_4 = object : Migration(3, 4) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL("ALTER TABLE table_broadcast_info ADD COLUMN streamSeq INTEGER NOT NULL DEFAULT 0")
            }
        }

        private val MIGRATION_4_5 = object : Migration(4, 5) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL("ALTER TABLE table_broadcast_info ADD COLUMN resolution TEXT NOT NULL DEFAULT 'RESOLUTION_720P'")
            }
        }

        private val MIGRATION_5_6 = object : Migration(5, 6) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // Left nullable with no default, so rows stored before version 6 read liveConfig
                // as null.
                database.execSQL("ALTER TABLE table_broadcast_info ADD COLUMN liveConfig TEXT")
            }
        }

        private val MIGRATION_6_7 = object : Migration(6, 7) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL("ALTER TABLE table_broadcast_info ADD COLUMN liveAppType TEXT NOT NULL DEFAULT 'NONE'")
                // Existing rows get an empty string here and for description, while the last three
                // added columns are nullable and start as null.
                database.execSQL("ALTER TABLE table_broadcast_info ADD COLUMN standByImage TEXT NOT NULL DEFAULT ''")
                database.execSQL("ALTER TABLE table_broadcast_info ADD COLUMN description TEXT NOT NULL DEFAULT ''")
                database.execSQL("ALTER TABLE table_broadcast_info ADD COLUMN displayCategoryId INTEGER")
                database.execSQL("ALTER TABLE table_broadcast_info ADD COLUMN parentLiveId INTEGER")
                database.execSQL("ALTER TABLE table_broadcast_info ADD COLUMN restoreRehearsalInfo TEXT")
            }
        }

        @JvmStatic fun getDatabase(): LiveInfoRoomDb {
            // The lock is ProductRoomDb's class object, so creation is serialized with any code
            // synchronizing on that same class.
            synchronized(ProductRoomDb::class) {
                if (!::INSTANCE.isInitialized) {
                    // Room runs the registered migrations in sequence on open, for example a
                    // version 4 file runs 4_5, 5_6 then 6_7.
                    INSTANCE = Room.databaseBuilder(
                        LiveSdkManager.context,
                        LiveInfoRoomDb::class.java,
                        "broadcast_info_db"
                    )
                        .addMigrations(MIGRATION_1_2, MIGRATION_2_3, MIGRATION_3_4, MIGRATION_4_5, MIGRATION_5_6, MIGRATION_6_7)
                        .build()
                }
            }
            // Every call returns the single instance built on the first call.
            return INSTANCE
        }
    }
}
