/*
 * A typed metadata entry; getBytes returns its data only when that data is a ByteArray, otherwise
 * null.
 */
package com.naver.prismplayer.metadata

interface MetadataEntry {
    val type: String

    val data: Any?

    fun getBytes(): ByteArray? = data as? ByteArray
}
