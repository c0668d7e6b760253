package com.navercorp.android.selective.live.effectfilemanager.util

import java.io.FileInputStream
import java.security.MessageDigest

/**
 * MD5 digest of a file, as lower-case hex, for comparing with the checksum an effect comes with.
 */
object MD5Util {
    private const val BUFFER_SIZE = 8 * 1024

    @JvmStatic
    fun getMD5Checksum(filePath: String): String {
        val digest = MessageDigest.getInstance("MD5")
        FileInputStream(filePath).use { input ->
            val buffer = ByteArray(BUFFER_SIZE)
            var read: Int
            while (input.read(buffer).also { read = it } != -1) {
                digest.update(buffer, 0, read)
            }
        }
        return digest.digest().joinToString("") { "%02x".format(it) }
    }
}
