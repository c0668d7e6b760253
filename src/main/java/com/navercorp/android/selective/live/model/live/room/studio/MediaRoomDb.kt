/*
 * Single Room database for the Media table, opened lazily by getDatabase. It uses double-checked
 * locking on a @Volatile instance, so concurrent callers share one MediaRoomDb. The database is
 * built with the context held by LiveSdkManager, and MIGRATION_1_2 upgrades version-1 databases by
 * adding the animated-text and overlay-attach-toast columns.
 */
package com.navercorp.android.selective.live.model.live.room.studio

import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import com.navercorp.android.selective.live.config.LiveSdkManager

@TypeConverters(MediaTypeConverter::class)
@Database(
    entities = [
        Media::class,
    ],
    version = 2,
)
abstract class MediaRoomDb : RoomDatabase() {

    abstract fun getMediaDao(): MediaDao

    companion object {
        @Volatile
        private var INSTANCE: MediaRoomDb? = null

        private val MIGRATION_1_2 = object : Migration(1, 2) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // media 테이블에 컬럼 추가
                database.execSQL("ALTER TABLE Media ADD COLUMN animatedTextData TEXT")
                // NOT NULL DEFAULT 1 gives existing rows true, the same value initAll sets by
                // default.
                database.execSQL("ALTER TABLE Media ADD COLUMN needShowOverlayAttachToast INTEGER NOT NULL DEFAULT 1")
            }
        }

        @JvmStatic
        fun getDatabase(): MediaRoomDb {
            return INSTANCE ?: synchronized(MediaRoomDb::class) {
                INSTANCE ?: Room.databaseBuilder(
                    LiveSdkManager.context,
                    MediaRoomDb::class.java,
                    "media_db",
                ).addMigrations(MIGRATION_1_2).build().also {
                    INSTANCE = it
                }
            }
        }
    }
}
