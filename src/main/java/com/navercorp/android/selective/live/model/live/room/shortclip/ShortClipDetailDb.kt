/*
 * Provides one process-wide Room database that holds the short clip detail table. The database is
 * built lazily on the first request and upgraded from schema version 1, 2 or 3 to version 4.
 * Callers reach the DAO through getDatabase().getShortClipDetailDao(). ShortClipDetailEntity
 * defines the table, and the registered converter turns the entity's object fields into JSON text.
 * Each migration moves the file one version forward, so a version 1 file runs all three in turn.
 */
package com.navercorp.android.selective.live.model.live.room.shortclip

import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import com.navercorp.android.selective.live.config.LiveSdkManager

@Database(
    version = 4,
    entities = [
        ShortClipDetailEntity::class
    ]
)
@TypeConverters(ShortClipTypeConverter::class)
abstract class ShortClipDetailDb : RoomDatabase() {
    abstract fun getShortClipDetailDao(): ShortClipDetailDao

    companion object {
        /**
         * Assigned only inside getDatabase. Because it is lateinit, the isInitialized check can
         * tell whether the database has been built yet.
         */
        private lateinit var INSTANCE: ShortClipDetailDb

        @JvmStatic
        fun getDatabase(): ShortClipDetailDb {
            // Locking on the class object means that concurrent first calls build only one
            // instance. Later calls still take the lock before they return.
            synchronized(ShortClipDetailDb::class) {
                if (!::INSTANCE.isInitialized) {
                    // LiveSdkManager.context is read only here, so it must already be usable when
                    // getDatabase is first called.
                    INSTANCE = Room.databaseBuilder(
                        LiveSdkManager.context,
                        ShortClipDetailDb::class.java,
                        "shortclip_detail_db"
                    )
                        .addMigrations(MIGRATION_1_2, MIGRATION_2_3, MIGRATION_3_4)
                        .build()
                }
            }

            return INSTANCE
        }

        // Rebuilds the table through a copy, keeping the existing rows
        private val MIGRATION_1_2 = object : Migration(1, 2) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL(
                    "CREATE TABLE short_clip_detail_new (" +
                            "id TEXT PRIMARY KEY NOT NULL, " +
                            "title TEXT, " +
                            "description TEXT, " +
                            "videoInfo TEXT, " +
                            "productList TEXT, " +
                            "openType TEXT, " +
                            "checkedTimeNotice INTEGER, " +
                            "liveInfo TEXT, " +
                            "categoryName TEXT, " +
                            "createdAt INTEGER NOT NULL)"
                )
                // The rows are copied before the drop on the next line, because dropping the old
                // table first would lose them.
                database.execSQL(
                    "INSERT INTO short_clip_detail_new (id, title, description, videoInfo, productList, " +
                            "openType, checkedTimeNotice, liveInfo, categoryName, createdAt) " +
                            "SELECT id, title, description, videoInfo, productList, openType, checkedTimeNotice, liveInfo, categoryName, createdAt " +
                            "FROM table_short_clip_detail"
                )
                database.execSQL("DROP TABLE table_short_clip_detail")
                // Renaming the copy back to the old name keeps the DAO queries working, since they
                // refer to table_short_clip_detail.
                database.execSQL("ALTER TABLE short_clip_detail_new RENAME TO table_short_clip_detail")
            }
        }

        private val MIGRATION_2_3 = object : Migration(2, 3) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // NOT NULL with DEFAULT 0 gives every existing row the value false, which matches
                // the non-null representProductImage Boolean. SQLite rejects adding a NOT NULL
                // column that has no default.
                database.execSQL("ALTER TABLE table_short_clip_detail ADD COLUMN representProductImage INTEGER DEFAULT 0 NOT NULL")
            }
        }

        private val MIGRATION_3_4 = object : Migration(3, 4) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // This column is nullable with a default of 0, which matches the Boolean?
                // sendNotification field, so rows that already exist read as false.
                database.execSQL("ALTER TABLE table_short_clip_detail ADD COLUMN sendNotification INTEGER DEFAULT 0")
            }
        }
    }
}
