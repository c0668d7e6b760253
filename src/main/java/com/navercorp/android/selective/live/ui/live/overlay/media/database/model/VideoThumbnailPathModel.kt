/*
 * Room entity for a cached thumbnail atlas of one video. There is one row per videoPath, holding
 * where the atlas image is stored and its layout values.
 */
package com.navercorp.android.selective.live.ui.live.overlay.media.database.model

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "VideoThumbnailPath")
data class VideoThumbnailPathModel(
    @field:ColumnInfo(name = "videoPath") @field:PrimaryKey var videoPath: String,
    @field:ColumnInfo(name = "thumbnailPath") var thumbnailPath: String,
    @field:ColumnInfo(name = "videoDuration") val videoDuration: Long,
    @field:ColumnInfo(name = "itemWidth") val itemWidth: Int,
    @field:ColumnInfo(name = "itemHeight") val itemHeight: Int,
    @field:ColumnInfo(name = "itemIntervalMs") val itemIntervalMs: Int,
    @field:ColumnInfo(name = "thumbnailAtlasItemCount") val thumbnailAtlasItemCount: Int,
    @field:ColumnInfo(name = "thumbnailAtlasRowCount") val thumbnailAtlasRowCount: Int,
    @field:ColumnInfo(name = "thumbnailAtlasColumnCount") val thumbnailAtlasColumnCount: Int,
)
