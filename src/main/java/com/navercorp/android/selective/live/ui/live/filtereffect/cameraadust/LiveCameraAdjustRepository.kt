/*
 * Reads and writes camera adjustment settings through the Room DAO taken from
 * LiveCameraAdjustRoomDb when the repository is created; its callers in this package invoke it on
 * the IO dispatcher.
 */
package com.navercorp.android.selective.live.ui.live.filtereffect.cameraadust

import com.navercorp.android.selective.live.model.live.filtereffect.cameraadjust.LiveCameraAdjustInfo
import com.navercorp.android.selective.live.model.live.filtereffect.cameraadjust.room.LiveCameraAdjustDao
import com.navercorp.android.selective.live.model.live.filtereffect.cameraadjust.room.LiveCameraAdjustRoomDb

class LiveCameraAdjustRepository {

    private val dao: LiveCameraAdjustDao = LiveCameraAdjustRoomDb.getDatabase().dao

    /**
     * Returns null when nothing is stored, and the view model then falls back to a default
     * instance.
     */
    fun getCameraAdjustInfo(): LiveCameraAdjustInfo? {
        return dao.getCameraAdjustInfo()
    }

    fun insert(info: LiveCameraAdjustInfo) {
        dao.insert(info)
    }
}
