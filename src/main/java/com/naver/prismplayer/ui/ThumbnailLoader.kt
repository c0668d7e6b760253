package com.naver.prismplayer.ui

import android.graphics.Bitmap
import com.naver.prismplayer.Media

/**
 * Loads the thumbnail of a media at a playback position with an [ImageLoader].
 */
abstract class ThumbnailLoader(protected val imageLoader: ImageLoader) {
    abstract fun loadThumbnail(media: Media, position: Long, callback: (Bitmap?, Exception?) -> Unit)
}
