/*
 * Metadata entry that returns the type, data and optional bytes exactly as given.
 */
package com.naver.prismplayer.metadata

class RawMetadata(
    override val type: String,
    override val data: Any?,
    private val bytes: ByteArray? = null
) : MetadataEntry {
    override fun getBytes(): ByteArray? = bytes
}
