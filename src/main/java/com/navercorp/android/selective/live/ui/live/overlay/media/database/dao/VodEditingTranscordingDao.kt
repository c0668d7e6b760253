/*
 * Room data access for VodEditingTranscording rows, which map a source file and its duration to a
 * transcoded output path that can be looked up again later.
 */
package com.navercorp.android.selective.live.ui.live.overlay.media.database.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.navercorp.android.selective.live.ui.live.overlay.media.database.model.VodEditingTranscordingModel

@Dao
interface VodEditingTranscordingDao {
    /**
     * Both columns must match. Since sourcePath is the primary key, a stored row whose duration
     * differs gives an empty list rather than its old output.
     */
    @Query("SELECT * FROM VodEditingTranscording WHERE sourcePath = :sourcePath AND duration = :duration")
    fun getInfo(sourcePath: String, duration: Long): List<VodEditingTranscordingModel>?

    @Query("SELECT * FROM VodEditingTranscording")
    fun getAllInfo(): List<VodEditingTranscordingModel>?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(model: VodEditingTranscordingModel)

    @Delete
    fun delete(model: VodEditingTranscordingModel)

    /**
     * Each row in the batch replaces any existing row with the same sourcePath.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(modelList: List<VodEditingTranscordingModel?>)
}
