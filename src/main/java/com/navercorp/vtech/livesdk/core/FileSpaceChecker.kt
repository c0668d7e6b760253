package com.navercorp.vtech.livesdk.core

import android.net.Uri
import com.navercorp.vtech.filemanager.PrismFileManager
import java.io.IOException
import java.lang.reflect.InvocationTargetException

object FileSpaceChecker {
    @Throws(
        IOException::class,
        IllegalAccessException::class,
        NoSuchMethodException::class,
        InvocationTargetException::class
    )
    /**
     * Returns true only when the free space at the uri's location is strictly greater than
     * requiredSize, so equal values give false.
     */
    fun hasSpaceFor(uri: Uri, requiredSize: Long): Boolean {
        // A missing file is created first so that the free space of its location can be queried
        val fileSize = if (!PrismFileManager.exists(uri)) {
            // Opening in "w" mode creates the file, which leaves a path whose free space can be
            // queried.
            val fd = PrismFileManager.openSeekableParcelFileDescriptor(uri, "w")
            // The descriptor is closed only after the free space has been read.
            PrismFileManager.getFreeSpace(uri).also { fd.close() }
        } else {
            PrismFileManager.getFreeSpace(uri)
        }
        return fileSize > requiredSize
    }
}
