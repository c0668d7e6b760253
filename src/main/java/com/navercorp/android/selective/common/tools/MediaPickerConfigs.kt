/*
 * Holds fixed settings for a media picker: size limits, grid column count, default attachment
 * count, default aspect ratio and storage paths. Most values are constants or getters that return
 * constants. userId, takenPictureLocation and cacheDirPath are read once when the object first
 * initializes, so later changes in CommonManager do not show here. tempFilePath prefers the app's
 * external cache directory and falls back to a hidden folder on external storage. A nullable
 * NeloLogger slot lets other code install a logger; it starts as null.
 */
package com.navercorp.android.selective.common.tools

import android.os.Environment
import android.util.Log
import com.navercorp.android.selective.common.configs.CommonManager
import java.io.File

object MediaPickerConfigs {

    const val SIZE_MB: Long = 1024 * 1024

    /**
     * 1024³ = 1,073,741,824 bytes, which is still inside Int range before it is widened to Long.
     */
    const val SIZE_GB: Long = 1024 * 1024 * 1024

    /**
     * 30 × 1024 × 1024 = 31,457,280 bytes, returned as the image size limit.
     */
    private const val SIZE_30_MB: Long = 30 * 1024 * 1024

    const val COLUMN_COUNT: Int = 4

    const val DEFAULT_ATTACHABLE_COUNT: Int = 10

    const val DEFAULT_RATIO_X: Int = 1

    const val DEFAULT_RATIO_Y: Int = 1

    val availableImageFileSize: Long
        get() {
            return SIZE_30_MB
        }

    val availableVideoFileSize: Long
        get() {
            return SIZE_GB
        }

    val isSupportVRImage: Boolean
        get() {
            return true
        }

    fun sendNClicks(code: String) {
        // Only writes a debug log line; nothing is sent anywhere.
        Log.d("ArticleSEConfigs", "nclicks code : $code")
    }

    /**
     * Copied from CommonManager.configs at initialization.
     */
    val userId: String = CommonManager.configs.userId

    val takenPictureLocation: String =
        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).path + "/SELECTIVE"

    val imageEditorDefaultSign: String
        get() {
            return "SmartEditor"
        }

    /**
     * This runs at object initialization, so first access to any member throws
     * NullPointerException if the context is null. A null external cache dir leaves this null.
     */
    private val cacheDirPath = CommonManager.context!!.externalCacheDir?.absolutePath

    val tempFilePath: String
        get() {
            val sd = Environment.getExternalStorageDirectory()
            val dirPath = sd.absolutePath + "/.SELECTIVE"
            // A null or empty cache path gives the external storage root plus "/.SELECTIVE".
            // Otherwise the cache path string itself is returned.
            return if (cacheDirPath.isNullOrEmpty()) dirPath else { File(cacheDirPath); cacheDirPath }
        }

    /**
     * Five severity levels, each of which takes a code and a message.
     */
    interface NeloLogger {
        fun error(errorCode: String, message: String)
        fun warn(errorCode: String, message: String)
        fun fatal(errorCode: String, message: String)
        fun info(errorCode: String, message: String)
        fun debug(errorCode: String, message: String)
    }

    /**
     * Null until some caller assigns a logger.
     */
    var neloLogger: NeloLogger? = null
}
