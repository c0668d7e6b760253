/*
 * Shows a preview image for the seek position, from one of two sources. When media sources carry
 * sprite sheets, the position is mapped to a concatenated segment, then to a sheet image loaded
 * with Picasso, then to one tile that an image matrix crops and scales into the view. When
 * thumbnails are published instead, a LiveThumbnailLoader receives the seek bar width and
 * position, and its bitmaps replace the image. The view tag holds the URL of the sheet that is
 * shown or loading, so results from a superseded load are dropped. Segment mapping depends on the
 * bound context's player, so bind must come first.
 */
package com.naver.prismplayer.ui.component

import android.content.Context
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.Matrix
import android.graphics.Matrix.ScaleToFit
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import android.widget.SeekBar
import androidx.appcompat.widget.AppCompatImageView
import com.naver.prismplayer.MediaSprite
import com.naver.prismplayer.metadata.MetadataEntry
import com.naver.prismplayer.metadata.NmssTimestamp
import com.naver.prismplayer.player.EventListener
import com.naver.prismplayer.player.PrismPlayer
import com.naver.prismplayer.ui.PrismUiContext
import com.naver.prismplayer.ui.R2
import com.naver.prismplayer.ui.UiComponent
import com.naver.prismplayer.ui.listener.UiEventListener
import com.naver.prismplayer.ui.utils.DisplayUtils
import com.naver.prismplayer.ui.subscribe
import com.squareup.picasso.Picasso
import com.squareup.picasso.Target

class SeekThumbnailImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr), UiComponent, UiEventListener, EventListener {
    /**
     * Reused for every tile, so each render only resets and re-maps it.
     */
    private val tileMatrix = Matrix()

    /**
     * Thumbnail box bounds in pixels: 90dp by default, overridable by layout attributes.
     */
    private var thumbnailWidth: Int
    private var thumbnailHeight: Int

    private var uiContext: PrismUiContext? = null
    private var controller: LiveThumbnailLoader? = null
    /**
     * One sprite per concatenated segment, indexed by the result of findSegmentIndex.
     */
    private var sprites: List<MediaSprite>? = null
    /**
     * Latest requested position, kept so a finished sheet load can render the matching tile.
     */
    private var position: Long = 0
    private var timestampEnabled: Boolean = false
    /**
     * Kept in a field because Picasso holds a Target only weakly, so an unreferenced anonymous
     * target could be collected before its load completes.
     */
    private var spriteTarget: Target? = null

    /**
     * Values are subtracted as segment start times; the list is empty when unbound or when there
     * is no media.
     */
    private val timelineList: List<Long>
        get() = uiContext?.player?.media?.concatenatedDurations ?: listOf()

    init {
        val defaultWidth = 90.0f
        val defaultHeight = 90.0f

        thumbnailWidth = DisplayUtils.dpToPx(resources.displayMetrics, defaultWidth)
        thumbnailHeight = DisplayUtils.dpToPx(resources.displayMetrics, defaultHeight)

        val array = context.obtainStyledAttributes(attrs, R2.styleable.SeekThumbnailImageView)

        thumbnailWidth = array.getDimensionPixelSize(R2.styleable.SeekThumbnailImageView_thumbnailWidth, thumbnailWidth)
        thumbnailHeight = array.getDimensionPixelSize(R2.styleable.SeekThumbnailImageView_thumbnailHeight, thumbnailHeight)

        array.recycle()
        clipToOutline = true
    }

    /**
     * Scans from the end, so with [0, 60000, 120000] a position of 90000 gives 1. A position
     * exactly at a start, such as 60000, gives the previous segment because the comparison is
     * strict.
     */
    private fun findSegmentIndex(positionMs: Long): Int {
        // Last segment whose start lies before the given position
        if (uiContext?.player?.media?.concatenatedMedia != null && positionMs > 0) {
            for (i in timelineList.size - 1 downTo 0) {
                if (positionMs > timelineList[i]) {
                    return i
                }
            }
        }
        return 0
    }

    private fun loadSpriteFrame(positionMs: Long, sprite: MediaSprite) {
        // Example: interval 10000 with 5x5 tiles and position 260000 gives cell 26, sheet 1 and
        // tile 1 within that sheet.
        val cellPosition = (positionMs / sprite.interval).toInt()
        val uriIndex = cellPosition / (sprite.tileRowCount * sprite.tileColCount)
        // Positions beyond the last sheet leave the current image as it is.
        if (uriIndex >= sprite.uris.size) {
            return
        }
        val url = sprite.uris[uriIndex].toString()
        // A different sheet clears the image and starts a load; a tile is cropped only once the
        // tag already names this sheet.
        if (tag != url) {
            tag = url
            setImageDrawable(null)
            Picasso.get().load(url).into(object : Target {
                override fun onPrepareLoad(errorDrawable: Drawable?) {
                }

                override fun onBitmapFailed(e: Exception?, errorDrawable: Drawable?) {
                    // Clearing the tag lets a later position retry the same URL.
                    if (tag == url) {
                        tag = null
                    }
                }

                override fun onBitmapLoaded(bitmap: Bitmap?, from: Picasso.LoadedFrom?) {
                    // Results for a sheet that is no longer tagged are ignored; on success
                    // setPosition reruns to crop the tile for the latest position.
                    if (bitmap != null && tag == url) {
                        setImageBitmap(bitmap)
                        setPosition(position)
                    }
                }
            }.also { spriteTarget = it })
        } else {
            renderTileAt(cellPosition - (uriIndex * sprite.tileRowCount * sprite.tileColCount), sprite)
        }
    }

    /**
     * The ratio is height over width. At or below 1 the height is fixed and the width derived: for
     * example, 270px at 0.5625 gives 480px. Taller images fix the width instead. layoutParams must
     * already be set.
     */
    private fun updateAspectRatio(thumbnailRatio: Float) {
        val params = this.layoutParams
        if (thumbnailRatio <= 1) {
            var h = if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                thumbnailHeight
            } else {
                thumbnailWidth
            }
            params.height = h
            params.width = (h / thumbnailRatio).toInt()
        } else {
            params.width = thumbnailWidth
            params.height = (thumbnailWidth * thumbnailRatio).toInt()
        }
        this.layoutParams = params
    }

    private fun renderTileAt(tileIndex: Int, sprite: MediaSprite) {
        updateAspectRatio(sprite.thumbnailHeight.toFloat() / sprite.thumbnailWidth)

        // Tiles run row-major, so tile 7 with 5 columns sits at row 1, column 2.
        val top = (sprite.thumbnailHeight * (tileIndex / sprite.tileColCount)).toFloat()
        val left = (sprite.thumbnailWidth * (tileIndex % sprite.tileColCount)).toFloat()
        val right = left + sprite.thumbnailWidth
        val bottom = top + sprite.thumbnailHeight

        tileMatrix.reset()
        // FILL stretches the tile onto the view's current laid-out size, which may not yet reflect
        // the params just set.
        tileMatrix.setRectToRect(RectF(left, top, right, bottom), RectF(0f, 0f, width.toFloat(), height.toFloat()), ScaleToFit.FILL)
        imageMatrix = tileMatrix
    }

    private fun setPosition(position: Long) {
        this.position = position

        val sprites = sprites
        // Negative positions or a hidden view only record the value.
        if (sprites is List<MediaSprite> && position >= 0 && visibility == View.VISIBLE) {
            val segmentIndex = findSegmentIndex(position)
            // Converts to time within the segment: start 60000 and position 90000 give 30000.
            val start = timelineList.getOrElse(segmentIndex) { 0 }
            val sliceTime = position - start
            loadSpriteFrame(sliceTime, sprites[segmentIndex])
        }
    }

    private fun setSprites(sprites: List<MediaSprite>?) {
        this.sprites = sprites
        // Storing -1 makes the findSegmentIndex call below return 0, so the box takes the first
        // sprite's ratio.
        setPosition(-1)
        setImageDrawable(null)
        // Clearing the tag forces the next position to reload its sheet.
        tag = null
        if (sprites is List<MediaSprite> && sprites.isNotEmpty()) {
            // imageMatrix is only applied under the MATRIX scale type.
            scaleType = ScaleType.MATRIX

            val segmentIndex = findSegmentIndex(position)
            val sprite = sprites[segmentIndex]
            updateAspectRatio(sprite.thumbnailHeight.toFloat() / sprite.thumbnailWidth)
        }
    }

    override fun bind(uiContext: PrismUiContext) {
        this.uiContext = uiContext
        uiContext.mediaSources.subscribe { sprites: List<MediaSprite> ->
            // Sprites without any image uri are treated as absent
            if (sprites.isNotEmpty() && sprites[0].uris.isNotEmpty()) {
                setSprites(sprites)
            } else {
                setSprites(null)
            }
        }
        uiContext.thumbnails.subscribe { thumbnails ->
            val thumbnail = thumbnails.minByOrNull { it.sizeHint }
            if (thumbnail == null) {
                controller = null
            } else {
                // Checked up front, so onMetadataChanged reloads only when timestamps appear
                // later.
                timestampEnabled = uiContext.player?.metadata?.any { it is NmssTimestamp } ?: false
                // Replaces the sprite path's matrix scaling for loader bitmaps.
                scaleType = ScaleType.FIT_CENTER
                controller = LiveThumbnailLoader(uiContext, thumbnail) {
                    this.setImageBitmap(it)
                }
            }
        }
        uiContext.subtitle.subscribe {
            controller?.trackId = it
        }

        uiContext.playerState.subscribe { state ->
            when (state) {
                // A new load resets the loader's state.
                PrismPlayer.State.LOADING -> controller?.reset()
                else -> Unit
            }
        }
    }

    override fun unbind(uiContext: PrismUiContext) {
        // Afterward timelineList is empty, so every position maps to segment 0.
        this.uiContext = null
    }

    /**
     * Feeds both paths: the sprite lookup and the loader, which also receives the bar's pixel
     * width.
     */
    override fun onSeekProgressChanged(drawingSeekBar: DrawingSeekProgressBar, position: Int, isInitial: Boolean) {
        setPosition(position.toLong())
        controller?.updateTimeline(drawingSeekBar.width, position, isInitial)
    }

    override fun onSeekBarProgressChanged(seekBar: SeekBar, position: Int, fromUser: Boolean, isInitial: Boolean) {
        setPosition(position.toLong())
        controller?.updateTimeline(seekBar.width, position, isInitial)
    }

    override fun onMetadataChanged(metadata: List<MetadataEntry>) {
        // Once timestamps are on, this returns early, so a reload happens at most once until a new
        // thumbnail list resets the flag.
        val controller = this.controller ?: return
        if (timestampEnabled) {
            return
        }
        val hasTimestamp = metadata.any { it is NmssTimestamp }
        timestampEnabled = hasTimestamp
        if (hasTimestamp) {
            controller.reload()
        }
    }

    override fun onNextClicked() {
        controller?.startOffset = 0
    }

    override fun onVideoSizeChanged(width: Int, height: Int, unappliedRotationDegrees: Int, pixelWidthHeightRatio: Float) {
        // Resizes the box to the video's height-to-width ratio.
        updateAspectRatio(height.toFloat() / width)
    }
}
