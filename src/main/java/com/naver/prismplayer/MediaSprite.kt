/*
 * Describes a sprite sheet of thumbnails: its image URIs, each thumbnail's size, the thumbnail
 * count, the tile grid's rows and columns, and an interval. Equality and hashing are written by
 * hand so the URI array counts by its contents.
 */
package com.naver.prismplayer

import android.net.Uri

data class MediaSprite(
        val uris: Array<Uri>,
        val thumbnailWidth: Int,
        val thumbnailHeight: Int,
        val thumbnailCount: Int,
        val tileRowCount: Int,
        val tileColCount: Int,
        val interval: Int
) {
    // Arrays are compared by content, not by reference.
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as MediaSprite

        // The same URIs in the same order are required, so a reordered array makes the objects
        // unequal.
        if (!uris.contentEquals(other.uris)) return false
        if (thumbnailWidth != other.thumbnailWidth) return false
        if (thumbnailHeight != other.thumbnailHeight) return false
        if (thumbnailCount != other.thumbnailCount) return false
        if (tileRowCount != other.tileRowCount) return false
        if (tileColCount != other.tileColCount) return false
        return interval == other.interval
    }

    override fun hashCode(): Int {
        // Starting from the array's content hash makes equal instances hash alike, keeping
        // hashCode consistent with equals.
        var result = uris.contentHashCode()
        result = 31 * result + thumbnailWidth
        result = 31 * result + thumbnailHeight
        result = 31 * result + thumbnailCount
        result = 31 * result + tileRowCount
        result = 31 * result + tileColCount
        result = 31 * result + interval
        return result
    }
}
