/*
 * Room row pairing a primary key with a counter; PushReceiver keeps its badge count in row 1.
 */
package com.navercorp.android.selective.nmodel.newnotification.room

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "notification_table")
data class NotificationEntity(
    @PrimaryKey @ColumnInfo(name = "pk") var pk: Int,
    @ColumnInfo(name = "count") var count: Int
)
