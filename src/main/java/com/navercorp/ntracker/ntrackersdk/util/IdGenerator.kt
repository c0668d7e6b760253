package com.navercorp.ntracker.ntrackersdk.util

import java.security.MessageDigest

/**
 * Ids made from a seed text: the 32 lowercase hex characters of its MD5.
 */
object IdGenerator {
    fun generateId(seed: String): String =
        MessageDigest.getInstance("MD5").digest(seed.toByteArray(Charsets.UTF_8))
            .joinToString("") { "%02x".format(it.toInt() and 0xFF) }
}
