/*
 * Declares the Room database, at schema version 2 with no exported schema, that stores
 * VodEditingDraftModel rows and hands out a VodEditingDraftDao.
 */
package com.navercorp.android.selective.live.ui.live.overlay.media.database

import androidx.room.Database
import androidx.room.RoomDatabase

import com.navercorp.android.selective.live.ui.live.overlay.media.database.dao.VodEditingDraftDao
import com.navercorp.android.selective.live.ui.live.overlay.media.database.model.VodEditingDraftModel

@Database(version = 2, exportSchema = false, entities = [VodEditingDraftModel::class])
abstract class VodEditingDraftDB : RoomDatabase() {
    abstract fun draftDao(): VodEditingDraftDao
}
