package com.navercorp.android.selective.live.ui.live.overlay.media.database

import androidx.room.Database
import androidx.room.RoomDatabase

import com.navercorp.android.selective.live.ui.live.overlay.media.database.dao.VideoThumbnailPathDao
import com.navercorp.android.selective.live.ui.live.overlay.media.database.model.VideoThumbnailPathModel

/**
 * The thumbnail atlases made for videos, keyed by video path; a cache, so it has no migrations.
 */
@Database(version = 1, exportSchema = false, entities = [VideoThumbnailPathModel::class])
abstract class VideoThumbnailPathDB : RoomDatabase() {
    abstract fun thumbnailDao(): VideoThumbnailPathDao
}
