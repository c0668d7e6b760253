/*
 * Declares the Room database, at schema version 1 with no exported schema, that holds
 * VodEditingTranscordingModel rows and supplies the VodEditingTranscordingDao used by its manager.
 */
package com.navercorp.android.selective.live.ui.live.overlay.media.database

import androidx.room.Database
import androidx.room.RoomDatabase

import com.navercorp.android.selective.live.ui.live.overlay.media.database.dao.VodEditingTranscordingDao
import com.navercorp.android.selective.live.ui.live.overlay.media.database.model.VodEditingTranscordingModel

@Database(version = 1, exportSchema = false, entities = [VodEditingTranscordingModel::class])
abstract class VodEditingTranscordingDB : RoomDatabase() {
    abstract fun transcordingDao(): VodEditingTranscordingDao
}
