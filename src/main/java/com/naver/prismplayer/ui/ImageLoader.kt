package com.naver.prismplayer.ui

import android.graphics.Bitmap

/**
 * Loads the image at a URL; the callback gets the bitmap, or the exception that stopped it.
 */
interface ImageLoader {
    fun load(url: String, callback: (Bitmap?, Exception?) -> Unit)
}
