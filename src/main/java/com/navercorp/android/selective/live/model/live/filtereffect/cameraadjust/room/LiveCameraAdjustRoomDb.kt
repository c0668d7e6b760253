/*
 * Gives the whole process one shared Room database for the camera adjustment table. getDatabase
 * builds it on the first call from LiveSdkManager.context, and every later call returns the same
 * instance.
 */
package com.navercorp.android.selective.live.model.live.filtereffect.cameraadjust.room

import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase

import com.navercorp.android.selective.live.config.LiveSdkManager
import com.navercorp.android.selective.live.model.live.filtereffect.cameraadjust.LiveCameraAdjustInfo

@Database(entities = [LiveCameraAdjustInfo::class], version = 1)
abstract class LiveCameraAdjustRoomDb : RoomDatabase() {

    abstract val dao: LiveCameraAdjustDao


    companion object {

        private lateinit var INSTANCE: LiveCameraAdjustRoomDb

        @JvmStatic
        fun getDatabase(): LiveCameraAdjustRoomDb {
            // Locking on the class object stops two threads that make the first call at the same
            // time from each building a database.
            synchronized(LiveCameraAdjustRoomDb::class) {
                // Build the database only once and reuse it afterwards
                if (!::INSTANCE.isInitialized) {
                    // LiveSdkManager.context must already be available when this first call runs.
                    INSTANCE = Room.databaseBuilder(
                        LiveSdkManager.context,
                        LiveCameraAdjustRoomDb::class.java,
                        "live_camera_adjust_room_db",
                    ).build()
                }
            }

            return INSTANCE
        }
    }
}
