/*
 * Room database whose only table holds EffectData rows, at schema version 1. Callers get an
 * instance through get and reach the rows through the DAO that download returns.
 */
package com.navercorp.android.selective.live.effectfilemanager.downloader.model

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase

@Database(
    entities = [EffectData::class],
    version = 1,
    exportSchema = false,
)
abstract class EffectFileDB : RoomDatabase() {
    companion object {
        private const val DB_NAME = "DownloadDB"

        /**
         * Each call builds a new instance under the same file name, and nothing here caches it.
         */
        fun get(context: Context): EffectFileDB =
            Room.databaseBuilder(
                context,
                EffectFileDB::class.java,
                DB_NAME,
            ).build()
    }

    abstract fun download(): EffectFileDao
}
