/*
 * Provides one shared Room database that holds NotificationEntity rows and exposes them through
 * notificationDao. The database is built on first use from the application context, under a
 * class-level lock.
 */
package com.navercorp.android.selective.ui.bridge.notification.room

import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import com.navercorp.android.selective.BaseApplication
import com.navercorp.android.selective.nmodel.newnotification.room.NotificationEntity

@Database(
    entities = [
        NotificationEntity::class
    ],
    version = 2
)
abstract class NotificationRoomDb : RoomDatabase() {

    companion object {
        private lateinit var INSTANCE: NotificationRoomDb

        @JvmStatic
        fun getDatabase(): NotificationRoomDb {
            // The lock makes the isInitialized check and the build a single step, so two threads
            // calling at the same time for the first time cannot each create a database.
            synchronized(NotificationRoomDb::class) {
                // Build the database only once and reuse it afterwards
                if (!::INSTANCE.isInitialized) {
                    INSTANCE = Room
                        .databaseBuilder(
                            BaseApplication.context!!,
                            NotificationRoomDb::class.java,
                            "notification_room_db"
                        )
                        .fallbackToDestructiveMigration()
                        .build()
                }
            }
            return INSTANCE
        }
    }

    abstract val notificationDao: NotificationDao
}
