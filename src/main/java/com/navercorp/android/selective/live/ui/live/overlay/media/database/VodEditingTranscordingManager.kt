/*
 * Wraps a Room database of transcoding records that is opened with a destructive fallback when its
 * version changes. Inserts and deletes run inside threadWorker, while allList and info query the
 * DAO directly on the calling thread and return its possibly null list.
 */
package com.navercorp.android.selective.live.ui.live.overlay.media.database

import android.content.Context

import androidx.room.Room

import com.navercorp.android.selective.live.ui.live.overlay.media.database.dao.VodEditingTranscordingDao
import com.navercorp.android.selective.live.ui.live.overlay.media.database.model.VodEditingTranscordingModel
import com.navercorp.android.selective.live.ui.live.overlay.util.threadWorker

class VodEditingTranscordingManager(val context: Context) {
    private val transcordingDB: VodEditingTranscordingDB = Room.databaseBuilder(
        context,
        VodEditingTranscordingDB::class.java, "VodEditingTranscordingDB"
    ).fallbackToDestructiveMigration().build()
    private val transcordingDao: VodEditingTranscordingDao = transcordingDB.transcordingDao()

    fun add(draftModel: VodEditingTranscordingModel) {
        threadWorker {
            draftModel.run {
                transcordingDao.insert(this)
            }
        }
    }

    /**
     * Runs on the calling thread, so Room's main-thread check applies here and in info.
     */
    fun allList(): List<VodEditingTranscordingModel>? {
        return transcordingDao.getAllInfo()
    }

    fun delete(draftModel: VodEditingTranscordingModel) {
        threadWorker {
            draftModel.run {
                transcordingDao.delete(this)
            }
        }
    }

    fun info(sourcePath: String, duration: Long): List<VodEditingTranscordingModel>? {
        return transcordingDao.getInfo(sourcePath, duration)
    }

    /**
     * Writes through the same DAO insert as add, inside threadWorker.
     */
    fun update(draftModel: VodEditingTranscordingModel) {
        threadWorker {
            transcordingDao.insert(draftModel)
        }
    }
}
