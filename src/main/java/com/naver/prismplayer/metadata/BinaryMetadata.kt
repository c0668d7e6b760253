package com.naver.prismplayer.metadata

/**
 * A metadata entry carrying raw bytes (a private ID3 frame, or a live metadata payload), with the
 * frame's description where it has one.
 */
open class BinaryMetadata @JvmOverloads constructor(
    id: String,
    // The getter takes another JVM name: getBytes() is the entry's function (same bytes).
    @get:JvmName("bytesArray")
    val bytes: ByteArray,
    val description: String? = null
) : BaseMetadata(id) {
    override val data: Any = bytes

    override fun getBytes(): ByteArray = bytes
}
