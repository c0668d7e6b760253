/*
 * Shows a seek-preview image while the user drags a seek bar, using one of two sources from the
 * bound player context. When the media has sprite sheets, each seek position is turned into a tile
 * on a sheet; the sheet is loaded with Picasso and an image matrix crops that tile onto the whole
 * view. With no sprites, seek events go to a LiveThumbnailLoader built from the smallest thumbnail
 * set, which sets bitmaps itself. The sprites field decides which path runs, so bind must be
 * called before seek events can show anything.
 */
package com.navercorp.android.selective.livecommerceviewer.prismplayer.ui

import android.content.Context
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.Matrix
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.widget.SeekBar
import androidx.appcompat.widget.AppCompatImageView
import com.naver.prismplayer.MediaSprite
import com.naver.prismplayer.player.EventListener
import com.naver.prismplayer.player.PrismPlayer
import com.naver.prismplayer.ui.PrismUiContext
import com.naver.prismplayer.ui.R
import com.naver.prismplayer.ui.component.DrawingSeekProgressBar
import com.naver.prismplayer.ui.UiComponent
import com.naver.prismplayer.ui.listener.UiEventListener
import com.naver.prismplayer.ui.utils.DisplayUtils
import com.navercorp.android.selective.livecommerceviewer.tools.logger.ShoppingLiveViewerLogger
import com.squareup.picasso.Picasso
import com.squareup.picasso.Target

class ShoppingLiveCustomSeekThumbnailImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr),
    UiComponent,
    UiEventListener,
    EventListener {

    companion object {
        const val TAG = "ShoppingLiveCustomSeekThumbnailImageView"
    }

    private var playerContext: PrismUiContext? = null

    private var sprites: List<MediaSprite>? = null

    private var position: Long = 0L

    private val timelineDurationList: List<Long>
        get() = playerContext?.player?.media?.concatenatedDurations ?: emptyList()

    /**
     * Picks the last segment whose stored offset is below position, e.g. offsets [0, 10000, 25000]
     * and position 12000 give 1; without concatenated media or at position 0 it is 0.
     */
    private val timelineIndex: Int
        get() {
            val position = position
            val thumbnailIndex =
                if (playerContext?.player?.media?.concatenatedMedia != null && position > 0) {
                    timelineDurationList.indices.reversed().firstOrNull { position > timelineDurationList[it] } ?: 0
                } else {
                    0
                }
            return thumbnailIndex
        }


    /**
     * One matrix is reused and reset for each tile, so no matrix is created per seek event.
     */
    private val matrix: Matrix = Matrix()

    /**
     * Default sizes in pixels; the init block replaces them with any thumbnailWidth or
     * thumbnailHeight set in XML.
     */
    private var thumbnailWidth = DisplayUtils.dpToPx(resources.displayMetrics, 56f)

    private var thumbnailHeight = DisplayUtils.dpToPx(resources.displayMetrics, 72f)

    private var loader: LiveThumbnailLoader? = null
    /**
     * Holds the anonymous Picasso target, because Picasso keeps targets only by weak reference and
     * the load could be dropped before it finishes.
     */
    private var spriteTarget: Target? = null


    init {
        val a = context.obtainStyledAttributes(attrs, R.styleable.SeekThumbnailImageView)
        thumbnailWidth = a.getDimensionPixelSize(R.styleable.SeekThumbnailImageView_thumbnailWidth, thumbnailWidth)
        thumbnailHeight = a.getDimensionPixelSize(R.styleable.SeekThumbnailImageView_thumbnailHeight, thumbnailHeight)
        // The typed array must be recycled after the two reads.
        a.recycle()
    }

    /**
     * sprites is assigned before setPosition(0L) so that any tile load uses the new list; at
     * position 0 the segment index is always 0.
     */
    private fun setSprites(value: List<MediaSprite>?) {
        sprites = value
        setPosition(0L)
        setImageDrawable(null)
        if (value != null) {
            scaleType = ScaleType.MATRIX
            val sprite = value[timelineIndex]
        }
    }

    private fun setPosition(value: Long) {
        position = value
        // position is stored even while hidden or without sprites, but a tile is only loaded when
        // both hold.
        if (sprites != null && visibility == VISIBLE) {
            // position relative to the start of the current timeline segment
            val pos = value - if (timelineIndex in timelineDurationList.indices) timelineDurationList[timelineIndex] else 0L
            // Uses the raw timelineIndex, which must stay within the sprite list for concatenated
            // media.
            loadTile(pos, sprites!![timelineIndex])
        }
    }

    override fun bind(uiContext: PrismUiContext) {
        this.playerContext = uiContext

        // An empty list, or a first sprite without URIs, counts as no sprites and sends seek
        // events to the loader path instead.
        uiContext.mediaSources.subscribe { mediaSprite: List<MediaSprite> ->
            if (mediaSprite.isEmpty() || mediaSprite[0].uris.isEmpty()) {
                setSprites(null)
            } else {
                setSprites(mediaSprite)
            }
        }

        uiContext.thumbnails.subscribe {
            // The entry with the smallest sizeHint is used; an empty list drops the loader.
            val thumbnail = it.minByOrNull { thumb -> thumb.sizeHint }
            if (thumbnail == null) {
                loader = null
            } else {
                scaleType = ScaleType.FIT_XY
                loader = LiveThumbnailLoader(uiContext, thumbnail) { bitmap ->
                    setImageBitmap(bitmap)
                }
            }
        }

        uiContext.playerState.subscribe { state ->
            if (state == PrismPlayer.State.LOADING) {
                // The loader cache is cleared each time the player enters LOADING.
                loader?.clearCache()
            }
        }
    }

    override fun unbind(uiContext: PrismUiContext) {
        this.playerContext = null
    }

    override fun onCleared2() {
        loader?.seekPosition = 0L
    }

    override fun onSeekBarProgressChanged(
        seekBar: SeekBar,
        position: Int,
        fromUser: Boolean,
        isInitial: Boolean
    ) {
        val nextPosition = position.toLong()
        if (sprites != null) {
            // Sprites win over the loader: when both exist only the sprite tile is updated.
            setPosition(nextPosition)
        } else {
            loader?.updateThumbnails(seekBar.width, position, isInitial)
        }
    }

    override fun onSeekProgressChanged(
        drawingSeekBar: DrawingSeekProgressBar,
        position: Int,
        isInitial: Boolean
    ) {
        if (sprites != null) {
            setPosition(position.toLong())
        } else {
            loader?.updateThumbnails(drawingSeekBar.width, position, isInitial)
        }
    }

    override fun onVideoSizeChanged(
        width: Int,
        height: Int,
        unappliedRotationDegrees: Int,
        pixelWidthHeightRatio: Float
    ) {
    }

    /**
     * Portrait uses thumbnailWidth and landscape thumbnailHeight as the height; e.g. base 168 with
     * ratio 0.5 gives height 168 and width 336.
     */
    private fun applyThumbnailRatio(ratio: Float) {

        fun getWidth(): Int {
            return if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                thumbnailHeight
            } else {
                thumbnailWidth
            }
        }

        val params = layoutParams

        if (ratio <= 1f) {
            val width = getWidth()
            params.height = width
            params.width = (width / ratio).toInt()
        } else {
            // For ratios above 1 the width is fixed at thumbnailWidth and the height is width
            // times ratio.
            params.width = thumbnailWidth
            params.height = (thumbnailWidth * ratio).toInt()
        }

        layoutParams = params
    }

    // maps the tile's area in the sprite sheet onto the whole view
    private fun applyTile(index: Int, sprite: MediaSprite) {
        // Tiles are counted row by row, e.g. 5 columns and index 7 give row 1, column 2.
        val row = index / sprite.tileColCount
        val top = sprite.thumbnailHeight * row
        val col = index % sprite.tileColCount
        val left = col * sprite.thumbnailWidth
        val src = RectF(
            left.toFloat(),
            top.toFloat(),
            (left + sprite.thumbnailWidth).toFloat(),
            (top + sprite.thumbnailHeight).toFloat()
        )
        val matrix = matrix.apply { reset() }
        val dst = RectF(0f, 0f, width.toFloat(), height.toFloat())
        // FILL stretches the tile to the view size, ignoring its aspect ratio.
        matrix.setRectToRect(src, dst, Matrix.ScaleToFit.FILL)
        imageMatrix = matrix
    }

    private fun loadTile(position: Long, sprite: MediaSprite) {
        // With interval 1000, a 5x5 sheet and position 62000, index is 62, spriteIndex is 2 and
        // the tile within that sheet is 12.
        val index = (position / sprite.interval).toInt()
        val spriteIndex = index / (sprite.tileRowCount * sprite.tileColCount)
        // A position past the last sheet keeps the current image.
        if (spriteIndex >= sprite.uris.size) {
            return
        }
        val uri = sprite.uris[spriteIndex]
        // A new sheet load starts only when tag differs from uri; otherwise only the tile within
        // the current bitmap is mapped again.
        if (tag != uri) {
            tag = uri.toString()
            Picasso.get().load(uri).into(object : Target {
                override fun onPrepareLoad(placeHolderDrawable: Drawable?) {
                }

                override fun onBitmapFailed(e: Exception?, errorDrawable: Drawable?) {
                    ShoppingLiveViewerLogger.reportError(
                        TAG,
                        "onBitmapFailed target uri = ${uri}, t = ${e?.message}",
                        e,
                    )
                }

                override fun onBitmapLoaded(bitmap: Bitmap?, from: Picasso.LoadedFrom?) {
                    bitmap?.let {
                        setImageBitmap(it)
                        // index and spriteIndex are captured when the load starts, so the tile
                        // shown matches the position of that request.
                        applyTile(index - (spriteIndex * sprite.tileRowCount * sprite.tileColCount), sprite)
                    }
                }
            }.also { spriteTarget = it })
        } else {
            applyTile(index - (spriteIndex * sprite.tileRowCount * sprite.tileColCount), sprite)
        }
    }
}
