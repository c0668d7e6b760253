/*
 * Creates image overlays from bitmaps, removes single images and releases everything.
 */
package com.navercorp.android.selective.live.model.live.overlay.tools

import android.graphics.Bitmap

interface ImageManager {
    fun create(bitmap: Bitmap): Image
    fun remove(image: Image)
    fun release()
}
