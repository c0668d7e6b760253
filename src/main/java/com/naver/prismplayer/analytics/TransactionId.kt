/*
 * Makes transaction IDs from 16 SecureRandom bytes encoded as URL-safe Base64 without padding,
 * which gives 22 characters. Both encoding paths lock the shared generator.
 */
package com.naver.prismplayer.analytics

import android.util.Base64
import java.security.SecureRandom

private val random = SecureRandom()
private val encoderV26: java.util.Base64.Encoder? by lazy {
    if (android.os.Build.VERSION.SDK_INT >= 26) java.util.Base64.getUrlEncoder().withoutPadding() else null
}

fun generateTransactionId(): String {
    // Below API 26, encodeRandomV26 returns null and the fallback draws its own fresh bytes.
    return encodeRandomV26() ?: encodeRandomBase64()
}

private fun encodeRandomBase64(): String {
    return synchronized(random) {
        val bytes = ByteArray(16)
        random.nextBytes(bytes)
        Base64.encodeToString(bytes, Base64.URL_SAFE or Base64.NO_PADDING or Base64.NO_WRAP)
    }
}

private fun encodeRandomV26(): String? {
    return synchronized(random) {
        val bytes = ByteArray(16)
        random.nextBytes(bytes)
        encoderV26?.encodeToString(bytes)
    }
}
