package com.naver.nelo.sdk.android.buffer

/**
 * A stored log's text in the "data" column: UTF-8 in Base64, so tabs and line breaks survive the store.
 */
object CastProvider {
    fun encode(text: String): String = BufferCodec.encode(text.toByteArray(Charsets.UTF_8))

    fun decode(text: String): String = String(BufferCodec.decode(text), Charsets.UTF_8)
}
