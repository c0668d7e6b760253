package com.naver.prismplayer.ui.thumbnail

import android.graphics.Bitmap
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.net.Uri
import com.naver.prismplayer.Media
import com.naver.prismplayer.MediaSprite
import com.squareup.picasso.Picasso
import com.squareup.picasso.Target

/**
 * Thumbnails of a VOD from its sprite sheets: a position picks a sheet and a tile in it; the sheet is
 * loaded once and the listener gets the tile's rect inside it (in sheet pixels).
 */
class ThumbnailSeekProvider : ThumbnailProvider() {
    private var sprite: MediaSprite? = null
    private var positionMs = 0L
    private var limit = Long.MAX_VALUE
    private var interval = MILLIS_PER_SECOND
    private var lastUri: Uri? = null
    private val tileRect = RectF()

    private val frameCallback = object : Target {
        override fun onBitmapLoaded(bitmap: Bitmap?, from: Picasso.LoadedFrom?) {
            listener?.onBitmapLoaded(bitmap, false)
            listener?.onUpdateImageDrawableRect(RectF(tileRect), true)
            isReady = true
        }

        override fun onBitmapFailed(e: Exception?, errorDrawable: Drawable?) {
            isReady = false
            lastUri = null
            listener?.onError(e)
        }

        override fun onPrepareLoad(placeHolderDrawable: Drawable?) {
        }
    }

    override val duration: Long
        get() = limit

    override val timeBase: Long
        get() = interval

    override val position: Long
        get() = positionMs

    override fun prepare(media: Media?) {
        media ?: return
        this.media = media
        sprite = media.mediaResource.sprite
        isReady = false
        lastUri = null
        seekTo(0L)
        super.prepare(media)
    }

    override fun prepareFrame(time: Long) {
        limit = time
    }

    override fun requestFrame(time: Long) {
        interval = time
    }

    /**
     * With a 2000 ms interval and 10x10 tiles a sheet, 250000 ms is cell 125: sheet 1, tile 25 (row
     * 2, column 5). Positions past the last sheet show its last tile.
     */
    override fun seekTo(time: Long) {
        positionMs = time
        val sprite = sprite ?: return
        val tilesPerSheet = sprite.tileRowCount * sprite.tileColCount
        if (sprite.interval <= 0 || tilesPerSheet <= 0 || sprite.uris.isEmpty()) return
        val cell = (time / sprite.interval).toInt().coerceAtLeast(0)
        val sheet = (cell / tilesPerSheet).coerceAtMost(sprite.uris.size - 1)
        val tile = (cell - sheet * tilesPerSheet).coerceAtMost(tilesPerSheet - 1)
        val column = tile % sprite.tileColCount
        val row = tile / sprite.tileColCount
        tileRect.set(
            (column * sprite.thumbnailWidth).toFloat(),
            (row * sprite.thumbnailHeight).toFloat(),
            ((column + 1) * sprite.thumbnailWidth).toFloat(),
            ((row + 1) * sprite.thumbnailHeight).toFloat()
        )
        val uri = sprite.uris[sheet]
        if (uri == lastUri) {
            // The sheet is loaded (or loading): only the tile moves.
            if (isReady) listener?.onUpdateImageDrawableRect(RectF(tileRect), false)
            return
        }
        lastUri = uri
        isReady = false
        requests.add(frameCallback)
        picasso.load(uri).into(frameCallback)
    }

    override fun release() {
        super.release()
        lastUri = null
    }
}
