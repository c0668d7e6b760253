/*
 * Describes a thumbnail by URI; id defaults to the URI's string, time to Long.MAX_VALUE, size to
 * -1.
 */
package com.naver.prismplayer

import android.net.Uri

data class MediaThumbnail(
        val uri: Uri,
        val id: String = uri.toString(),
        val time: Long = Long.MAX_VALUE,
        val size: Int = -1
) {
    override fun toString(): String {
        return "MediaThumbnail(uri=$uri, id=$id, time=$time, size=$size)"
    }
}
