package com.naver.nelo.sdk.android.buffer

import android.util.Base64

/**
 * Bytes as text for the store: Base64 without line breaks.
 */
object BufferCodec {
    fun encode(data: ByteArray): String = Base64.encodeToString(data, Base64.NO_WRAP)

    fun decode(text: String): ByteArray = Base64.decode(text, Base64.NO_WRAP)
}
