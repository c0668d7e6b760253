/*
 * Makes a random id: 16 SecureRandom bytes written as 32 lowercase hex characters.
 */
package com.navercorp.android.selective.livecommerceviewer.data.nlog

import java.security.SecureRandom

fun createNlogShpActionUid(): String {
    val bytes = ByteArray(16)
    SecureRandom().nextBytes(bytes)
    return bytes.joinToString("") { "%02x".format(it) }
}
