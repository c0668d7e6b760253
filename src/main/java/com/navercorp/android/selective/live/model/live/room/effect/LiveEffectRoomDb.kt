/*
 * Holds the process-wide Room database for the effect cache, built the same way as the color
 * filter database. On the first call, getDatabase builds one instance under a class lock and
 * reuses it afterwards, and getLiveEffectDao supplies the query object. Upgrading a version 1 file
 * clears only the color category.
 */
package com.navercorp.android.selective.live.model.live.room.effect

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
        LiveEffectEntity::class,
    ],
    version = 2,
)
@TypeConverters(LiveTypeConverter::class)
abstract class LiveEffectRoomDb : RoomDatabase() {
    abstract fun getLiveEffectDao(): LiveEffectDao

    companion object{
        private lateinit var instance: LiveEffectRoomDb

        private val MIGRATION_1_2 = object : Migration(1, 2) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // Only rows whose stored categoryId is the text COLOR are deleted. Rows for other
                // categories survive the upgrade and are still returned.
                database.execSQL("DELETE FROM table_live_effect WHERE categoryId='COLOR'")
            }
        }

        @JvmStatic
        fun getDatabase(): LiveEffectRoomDb {
            synchronized(LiveEffectRoomDb::class) {
                // Without this check, each call would build another database object over the same
                // live_effect_db file.
                if (!::instance.isInitialized) {
                    instance = Room.databaseBuilder(
                        LiveSdkManager.context, LiveEffectRoomDb::class.java,
                        "live_effect_db"
                    )
                        .addMigrations(MIGRATION_1_2)
                        .build()
                }
            }

            return instance
        }
    }
}
