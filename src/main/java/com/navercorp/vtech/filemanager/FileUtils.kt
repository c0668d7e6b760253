package com.navercorp.vtech.filemanager

import android.os.Build
import android.os.ParcelFileDescriptor
import android.system.ErrnoException
import android.system.Os
import android.system.OsConstants

import java.io.File
import java.io.IOException

object FileUtils {

/**
 * Root directory under which asset files are addressed.
 */
@JvmField
val ASSET_ROOT = File("/android_asset/")

/**
 * Checks to see if the FD represents a seekable file instead of a TCP socket or pipe.
 *
 * @param descriptor The descriptor to check
 * @return true if the file descriptor claims to be seekable
 */
@JvmStatic
fun isSeekableDescriptor(descriptor: ParcelFileDescriptor): Boolean {
    val fileDescriptor = descriptor.fileDescriptor
    try {
        // Seeking by 0 from SEEK_CUR moves nothing and only reads the offset; pipes and sockets
        // fail with ESPIPE.
        val pos = Os.lseek(fileDescriptor, 0, OsConstants.SEEK_CUR)
        return pos >= 0
    } catch (e: ErrnoException) {
        // ESPIPE means not seekable; every other errno becomes an IOException.
        if (e.errno == OsConstants.ESPIPE) {
            return false
        } else {
            // rethrowAsIOException exists only from API 30; older versions wrap manually, keeping
            // the cause.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                throw e.rethrowAsIOException()
            } else {
                throw IOException(e.message).apply { initCause(e) }
            }
        }
    }
}
}
