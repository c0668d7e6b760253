/*
 * Holds the camera adjustment values for brightness, exposure, contrast, saturation and white
 * balance as one Room row stored under a fixed key. It maps each LiveCameraAdjustType to its
 * field, so callers can read or write a value by type.
 */
package com.navercorp.android.selective.live.model.live.filtereffect.cameraadjust

import androidx.room.Entity

@Entity(
    tableName = "table_live_camera_adjust",
    primaryKeys = ["infoKey"]
)
data class LiveCameraAdjustInfo(
    var infoKey: Int = KEY_VALUE,
    var brightness: Int = 0,
    var exposure: Int = 0,
    var contrast: Int = 0,
    var saturation: Int = 0,
    var whiteBalance: Int = 0,
) {
    companion object {
        /**
         * This is the default primary key. LiveCameraAdjustDao inserts with REPLACE, so saving an
         * info under this key overwrites the earlier row and does not add a second one.
         */
        const val KEY_VALUE = 1
    }

    val logString: String
        get() = ", br=$brightness, exp=$exposure, cont=$contrast, sat=$saturation, wb=$whiteBalance"

    /**
     * Four types are matched explicitly. The else branch catches the remaining enum value,
     * WHITE_BALANCE, and returns whiteBalance.
     */
    fun getProgress(type: LiveCameraAdjustType): Int {
        return when (type) {
            LiveCameraAdjustType.BRIGHTNESS -> brightness
            LiveCameraAdjustType.EXPOSURE -> exposure
            LiveCameraAdjustType.CONTRAST -> contrast
            LiveCameraAdjustType.SATURATION -> saturation
            else -> whiteBalance
        }
    }

    /**
     * This mirrors getProgress. For example, setProgress(WHITE_BALANCE, 5) reaches the else branch
     * and sets whiteBalance to 5.
     */
    fun setProgress(type: LiveCameraAdjustType, progress: Int) {
        when (type) {
            LiveCameraAdjustType.BRIGHTNESS -> brightness = progress
            LiveCameraAdjustType.EXPOSURE -> exposure = progress
            LiveCameraAdjustType.CONTRAST -> contrast = progress
            LiveCameraAdjustType.SATURATION -> saturation = progress
            else -> whiteBalance = progress
        }
    }
}
