package com.naver.prismplayer.metadata

/**
 * A stream timestamp (wall-clock milliseconds) carried in the stream's metadata, which live
 * playback anchors its position clock to; it is valid when positive.
 */
class NmssTimestamp(val timestamp: Long) : BaseMetadata(TYPE) {
    companion object {
        const val TYPE = "nmss.timestamp"
    }

    val isValid: Boolean
        get() = timestamp > 0

    override val data: Any = timestamp

    override fun toString(): String = "NmssTimestamp(timestamp=$timestamp)"
}
