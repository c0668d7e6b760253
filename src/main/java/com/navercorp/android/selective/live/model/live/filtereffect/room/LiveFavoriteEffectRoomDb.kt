/*
 * Gives the whole process one shared Room database for the favorite-effect table, built on the
 * first getDatabase call. It registers a JSON converter for LiveEffectResult values.
 */
package com.navercorp.android.selective.live.model.live.filtereffect.room

import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.TypeConverters

import com.navercorp.android.selective.live.config.LiveSdkManager

@TypeConverters(LiveFavoriteEffectRoomDbTypeConverter::class)
@Database(entities = [LiveFavoriteEffectEntity::class], version = 1)
abstract class LiveFavoriteEffectRoomDb : RoomDatabase() {
    abstract val dao: LiveFavoriteEffectDao


    companion object {

        private lateinit var INSTANCE: LiveFavoriteEffectRoomDb

        @JvmStatic
        fun getDatabase(): LiveFavoriteEffectRoomDb {
            // Locking on the class object keeps two concurrent first calls from each building an
            // instance.
            synchronized(LiveFavoriteEffectRoomDb::class) {
                // Build the database only once and reuse it afterwards
                if (!::INSTANCE.isInitialized) {
                    INSTANCE = Room.databaseBuilder(
                        LiveSdkManager.context,
                        LiveFavoriteEffectRoomDb::class.java,
                        "live_favorite_effect_room_db",
                    ).build()
                }
            }

            return INSTANCE
        }
    }
}
