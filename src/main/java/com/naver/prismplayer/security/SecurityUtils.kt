package com.naver.prismplayer.security

import java.io.File
import java.security.MessageDigest

/**
 * Digests for the names of offline files.
 */
object SecurityUtils {

    /**
     * The MD5 hash of [value] (UTF-8), as lowercase hex.
     */
    @JvmStatic
    fun digest(value: String): String = MessageDigest.getInstance("MD5").digest(value.toByteArray(Charsets.UTF_8)).toHexString()
}

/**
 * The MD5 hash of the contents of [file], as lowercase hex (the form the download checksums take).
 */
fun computeMd5(file: File): String {
    val messageDigest = MessageDigest.getInstance("MD5")
    file.inputStream().use { input ->
        val buffer = ByteArray(8 * 1024)
        while (true) {
            val read = input.read(buffer)
            if (read < 0) break
            messageDigest.update(buffer, 0, read)
        }
    }
    return messageDigest.digest().toHexString()
}

private fun ByteArray.toHexString(): String = joinToString("") { String.format("%02x", it.toInt() and 0xff) }
