/*
 * Reports free external storage as whole gigabytes or megabytes from StatFs. Errors while reading
 * block counts yield 0.
 */
package com.navercorp.android.selective.common.tools.utils

import android.os.Environment
import android.os.StatFs

object StorageSpaceUtils {

    private const val SIZE_KB: Long = 1024
    const val SIZE_MB: Long = 1024 * 1024
    private const val SIZE_GB = SIZE_MB * 1024

    fun getAvailableSpaceGB(): Long {
        // StatFs is built outside the try, so a failure here propagates to the caller instead of
        // returning 0.
        val stat = StatFs(Environment.getExternalStorageDirectory().path)
        return try {
            val availSize: Long = stat.availableBlocksLong * stat.blockSizeLong
            // Integer division floors the result, so 1.9 GB available reports 1.
            availSize / SIZE_GB
        } catch (e: Exception) {
            0L
        }
    }

    fun getAvailableSpaceMB(): Long {
        val stat = StatFs(Environment.getExternalStorageDirectory().path)
        return try {
            val availSize: Long = stat.availableBlocksLong * stat.blockSizeLong
            availSize / SIZE_MB
        } catch (e: Exception) {
            0L
        }
    }
}
