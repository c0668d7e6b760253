package com.navercorp.android.selective.ui.bridge.notification.room

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.navercorp.android.selective.nmodel.newnotification.room.NotificationEntity

/**
 * The badge count's one row (pk 1): read it, or write it over the old one.
 */
@Dao
interface NotificationDao {
    @Query("SELECT * FROM notification_table WHERE pk = 1")
    fun loadNotification(): NotificationEntity?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertNotification(notification: NotificationEntity)
}
