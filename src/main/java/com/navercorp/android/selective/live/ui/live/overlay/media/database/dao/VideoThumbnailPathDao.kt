/*
 * Room data access for the VideoThumbnailPath table, which looks up, stores and removes cached
 * thumbnail rows by video path.
 */
package com.navercorp.android.selective.live.ui.live.overlay.media.database.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.navercorp.android.selective.live.ui.live.overlay.media.database.model.VideoThumbnailPathModel

@Dao
interface VideoThumbnailPathDao {
    @Query("SELECT * FROM VideoThumbnailPath WHERE videoPath = :videoPath ")
    fun getThumbnailPath(videoPath: String): List<VideoThumbnailPathModel?>

    /**
     * REPLACE overwrites any row that has the same videoPath primary key, so saving again updates
     * that video's entry.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(model: VideoThumbnailPathModel)

    @Delete
    fun delete(model: VideoThumbnailPathModel)
}
