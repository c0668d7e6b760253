/*
 * Room entity caching a transcoding result. Because sourcePath is the primary key, each source
 * file keeps only its latest duration and transcordedPath.
 */
package com.navercorp.android.selective.live.ui.live.overlay.media.database.model

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "VodEditingTranscording")
data class VodEditingTranscordingModel(
    @field:ColumnInfo(name = "sourcePath") @field:PrimaryKey val sourcePath: String,
    @field:ColumnInfo(name = "duration") val duration: Long,
    @field:ColumnInfo(name = "transcordedPath") val transcordedPath: String
)
