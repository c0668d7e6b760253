/*
 * Floats a thumbnail preview above a seek bar while playback progress changes. bind stores the
 * PrismUiContext and subscribes to its streams: usable sprite sheets go through setSprites,
 * otherwise the smallest thumbnail feeds a LiveThumbnailLoader, and state, mirror, stream-type and
 * lock changes can hide the view. Each seek callback either passes progress to the loader or hands
 * it to setPosition, which picks a sprite; loadTile then finds the sheet image and tile, and
 * updateTile crops that tile with a matrix. The same callbacks move the view under the thumb and
 * scale it into view, and a hide finishes in VisibilityAnimationListener.
 */
package com.naver.prismplayer.ui.component

import android.content.Context
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.Matrix
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.ScaleAnimation
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.SeekBar

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import com.naver.prismplayer.MediaSprite
import com.naver.prismplayer.logger.Logger
import com.naver.prismplayer.player.EventListener
import com.naver.prismplayer.player.PrismPlayer
import com.naver.prismplayer.ui.PrismUiContext
import com.naver.prismplayer.ui.R
import com.naver.prismplayer.ui.StreamType
import com.naver.prismplayer.ui.combineSubscribe
import com.naver.prismplayer.ui.UiComponent
import com.naver.prismplayer.ui.listener.UiEventListener
import com.naver.prismplayer.ui.utils.dpToPx
import com.squareup.picasso.Picasso
import com.squareup.picasso.Target

class Preview @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), UiComponent, UiEventListener, EventListener {

    companion object {
        private const val TAG = "Preview"
        /**
         * Edge length in dp that updateAspectRatio gives to the shorter side of the view.
         */
        private const val THUMBNAIL_SIZE = 81f //dp
        private const val DEFAULT_ANIMATE_DURATION_MS = 150L
    }

    private var uiContext: PrismUiContext? = null

    private var sprites: List<MediaSprite>? = null
    /**
     * Last progress passed to setPosition; setSprites sets it to -1, which blocks tile loading
     * until the next seek update.
     */
    private var position = 0L
    private var loader: LiveThumbnailLoader? = null

    /**
     * Public animation length; init may override it from the animateDurationMs attribute, and zero
     * or less makes showing and hiding immediate.
     */
    var animateDurationMs = DEFAULT_ANIMATE_DURATION_MS
    private val thumbnailLazy = lazy { findViewById<ImageView>(R.id.preview_thumbnail) }
    /**
     * Minimum gap in pixels kept between the view and each side of its parent while it follows the
     * seek bar thumb.
     */
    var horizontalMargin = 0f
    private var adjustBottomMargin = false // 하단 여백 조정 여부
    var portraitBottomMargin = 0 // 세로모드일때 하단 기준선과의 여백
    var landscapeBottomMargin = 0 // 가로모드 일때 하단 기준선과의 여백
    /**
     * Reused for every tile so no matrix is allocated per seek update; it is reset before each
     * mapping.
     */
    private val tileMatrix = Matrix()
    /**
     * Holds a strong reference to the Picasso Target, since Picasso keeps targets weakly and could
     * otherwise drop the callback before the bitmap arrives.
     */
    private var spriteTarget: Target? = null

    init {
        LayoutInflater.from(context)
            .inflate(R.layout.preview, this, true)

        this.setBackgroundColor(
            ContextCompat.getColor(
                context,
                android.R.color.transparent
            )
        )

        // Each attribute read below falls back to the field's current value, and the array must be
        // recycled once reading is done.
        val a = context.obtainStyledAttributes(attrs, R.styleable.Preview)
        animateDurationMs = a.getInt(R.styleable.Preview_animateDurationMs, DEFAULT_ANIMATE_DURATION_MS.toInt())
            .toLong()
        horizontalMargin =
            a.getDimension(R.styleable.Preview_horizontalMargin, horizontalMargin)
        adjustBottomMargin = a.getBoolean(R.styleable.Preview_adjustBottomMargin, adjustBottomMargin)
        portraitBottomMargin = a.getDimensionPixelSize(
            R.styleable.Preview_portraitBottomMargin,
            portraitBottomMargin
        )
        landscapeBottomMargin = a.getDimensionPixelSize(
            R.styleable.Preview_landscapeBottomMargin,
            landscapeBottomMargin
        )
        a.recycle()

        // Starts hidden; only a progress update not driven by the user shows it.
        visibility = View.GONE
    }

    override fun bind(uiContext: PrismUiContext) {
        this.uiContext = uiContext
        updateBottomMargin(resources.configuration.orientation)
        uiContext.mediaSources.combineSubscribe(uiContext.thumbnails) { (spriteList, thumbnailList) ->
            if (spriteList.isNotEmpty() && spriteList[0].uris.isNotEmpty()) {
                setSprites(spriteList)
            } else {
                setSprites(null)
            }
            // The preview stays enabled unless there is neither a sprite with URIs nor any
            // thumbnail; while disabled, the seek callbacks never show it.
            isEnabled = !((spriteList.isEmpty() || spriteList[0].uris.isEmpty()) && thumbnailList.isEmpty())
            // Picks the thumbnail with the smallest sizeHint; a null result means the list is
            // empty, so the loader is dropped.
            val minSizeThumbnail = thumbnailList.minByOrNull {
                it.sizeHint
            }
            if (minSizeThumbnail == null) {
                loader = null
                return@combineSubscribe
            }
            // The loader delivers whole bitmaps, so the matrix crop that setSprites may have set
            // is replaced with plain fitting.
            previewThumbnail.scaleType = ImageView.ScaleType.FIT_CENTER
            loader = LiveThumbnailLoader(uiContext, minSizeThumbnail) {
                previewThumbnail.setImageBitmap(it)
            }
        }

        uiContext.playerState.subscribe { state ->
            updateVisibility()
            if (state === PrismPlayer.State.LOADING) {
                loader?.reset()
            }
        }

        uiContext.mirrorEnabled.subscribe {
            updateVisibility()
        }
        uiContext.streamType.subscribe {
            updateVisibility()
        }
        uiContext.lockEnabled.subscribe {
            updateVisibility()
        }
        uiContext.selectedIndex.subscribe {
            updateBottomMargin(resources.configuration.orientation)
        }
    }

    override fun unbind(uiContext: PrismUiContext) {
        visibility = View.GONE
        this.uiContext = null
    }

    /**
     * A null configuration is treated as portrait.
     */
    protected override fun onConfigurationChanged(config: Configuration?) {
        super.onConfigurationChanged(config)
        updateBottomMargin(config?.orientation ?: Configuration.ORIENTATION_PORTRAIT)
    }

    private fun updateBottomMargin(orientation: Int) {
        val params = layoutParams
        // The margin is zero unless adjustBottomMargin is set; when both orientation margins are
        // configured, the one for the current orientation is used.
        val bottomMargin = when {
            !adjustBottomMargin -> 0
            portraitBottomMargin == 0 || landscapeBottomMargin == 0 ->
                uiContext?.selectedIndex?.value?.toInt() ?: 0

            else -> if (orientation == Configuration.ORIENTATION_PORTRAIT)
                portraitBottomMargin
            else
                landscapeBottomMargin
        }
        // Only these four parent layout types carry a bottom margin; any other params are left as
        // they are.
        when (params) {
            is LinearLayout.LayoutParams -> params.bottomMargin = bottomMargin
            is RelativeLayout.LayoutParams -> params.bottomMargin = bottomMargin
            is FrameLayout.LayoutParams -> params.bottomMargin = bottomMargin
            is ConstraintLayout.LayoutParams -> params.bottomMargin = bottomMargin
        }
        // Reassigning the params makes the view apply the changed margin.
        layoutParams = params
    }

    private fun updateAspectRatio(ratio: Float) {
        val params: ViewGroup.LayoutParams = layoutParams
        // ratio is height over width, and the shorter side gets THUMBNAIL_SIZE: for a 160x90 tile
        // the ratio is 0.5625, so the height becomes 81 dp in pixels and the width that value
        // divided by 0.5625, about 144 dp.
        if (ratio <= 1f) {
            params.height = resources.displayMetrics.dpToPx(THUMBNAIL_SIZE)
            params.width = (params.height / ratio).toInt()
        } else {
            params.width = resources.displayMetrics.dpToPx(THUMBNAIL_SIZE)
            params.height = (params.width * ratio).toInt()
        }
        layoutParams = params
    }

    private val previewThumbnail by thumbnailLazy

    /**
     * Empty when there is no player or media, which makes findSpriteIndex return 0 and leaves
     * setPosition with no time offset.
     */
    private val timelineList: List<Long>
        get() = uiContext?.player?.media?.concatenatedDurations ?: emptyList()

    /**
     * Only ever hides the view; showing is left to the seek callbacks.
     */
    private fun updateVisibility() {
        val uiContext = this.uiContext ?: return
        if (uiContext.streamType.value === StreamType.AD
            || uiContext.mirrorEnabled.value
            || uiContext.playerState.value === PrismPlayer.State.FINISHED
            || uiContext.lockEnabled.value
        ) {
            visibility = View.GONE
        }
    }

    private fun setPosition(position: Long) {
        this.position = position
        if (sprites == null) {
            return
        }

        // Tiles load only while the view is visible and for non-negative positions, so the -1 from
        // setSprites skips loading.
        if (position >= 0 && visibility == View.VISIBLE) {
            val spriteIndex = findSpriteIndex(position)
            var timeOffset = 0L
            val timelineList = this.timelineList
            // Example: a timeline of [0, 60000, 120000] and position 90000 give index 1, so the
            // tile is looked up at 30000 within sprite 1.
            if (spriteIndex in 0..timelineList.lastIndex) {
                timeOffset = timelineList[spriteIndex]
            }
            loadTile(position - timeOffset, sprites!![spriteIndex])
        }
    }

    /**
     * Scans from the last entry down and returns the first index whose value lies strictly below
     * position; without concatenated media, or for a position of 0 or less, it returns 0.
     */
    private fun findSpriteIndex(position: Long): Int {
        if (uiContext?.player?.media?.concatenatedMedia != null && position > 0) {
            for (i in timelineList.size - 1 downTo 0) {
                if (position > timelineList[i]) {
                    return i
                }
            }
        }
        return 0
    }

    private fun setSprites(sprites: List<MediaSprite>?) {
        this.sprites = sprites
        // Stores -1 as the position so no tile loads from the new list until the next progress
        // update.
        setPosition(-1)

        previewThumbnail.setImageDrawable(null)
        if (sprites != null && sprites.isNotEmpty()) {
            previewThumbnail.scaleType = ImageView.ScaleType.MATRIX
            // Because position is now -1, this always picks the first sprite, and its tile aspect
            // sizes the view.
            val sprite = sprites[findSpriteIndex(position)]
            val ratio = sprite.thumbnailHeight.toFloat() / sprite.thumbnailWidth
            updateAspectRatio(ratio)
        }
    }

    private fun animateVisibility(visibility: Int, duration: Long) {
        // Detaching the old listener before cancelling keeps a cancelled hide from setting GONE
        // over a new show.
        animation?.setAnimationListener(null)
        animation?.cancel()
        clearAnimation()

        val uiContext = this.uiContext
        // A zero or negative duration, or a context that is not resumable, applies the visibility
        // at once without animating.
        if (duration <= 0 || uiContext != null && !uiContext.isResumable) {
            this.visibility = visibility
            return
        }

        // When showing, the view becomes visible before it scales up; when hiding, it stays
        // visible until the listener sets the target at the end. The pivot is half the width,
        // on the bottom edge.
        val scale = if (visibility == View.VISIBLE) {
            this.visibility = visibility
            ScaleAnimation(
                0f,
                1f,
                0f,
                1f,
                Animation.ABSOLUTE,
                layoutParams.width / 2f,
                Animation.RELATIVE_TO_SELF,
                1f
            )
        } else {
            ScaleAnimation(
                1f,
                0f,
                1f,
                0f,
                Animation.ABSOLUTE,
                layoutParams.width / 2f,
                Animation.RELATIVE_TO_SELF,
                1f
            )
        }
        // The listener applies the final visibility when the animation ends, which matters only
        // when hiding.
        scale.run {
            this.duration = duration
            setAnimationListener(VisibilityAnimationListener(visibility, this@Preview))
            startAnimation(this)
        }
    }

    private fun loadTile(timeOffset: Long, sprite: MediaSprite) {

        // Example: offset 95000, interval 5000 and 3x3 tiles give totalIndex 19 and threshold 9,
        // so imageIndex is 2 (the third sheet) and tileIndex is 1.
        val totalIndex = (timeOffset / sprite.interval).toInt()
        val threshold = sprite.tileRowCount * sprite.tileColCount
        val imageIndex = totalIndex / threshold
        val tileIndex = totalIndex - imageIndex * threshold
        // A position past the last sheet is logged and leaves the current image shown.
        if (imageIndex >= sprite.uris.size) {
            Logger.warn(TAG, "page >= sprite.uris.size")
            return
        }
        val uri = sprite.uris[imageIndex]
        // A new sheet is loaded and cropped once it arrives, while the same sheet goes straight to
        // the crop; a failed load does nothing.
        if (previewThumbnail.tag != uri) {
            Logger.error(TAG, "prepare image = $uri")
            previewThumbnail.tag = uri.toString()
            Picasso.get()
                .load(uri)
                .into(object : Target {
                    override fun onBitmapLoaded(bitmap: Bitmap?, from: Picasso.LoadedFrom?) {
                        if (bitmap != null) {
                            previewThumbnail.setImageBitmap(bitmap)
                            updateTile(tileIndex, sprite)
                        }
                    }

                    override fun onBitmapFailed(e: Exception?, errorDrawable: Drawable?) {}
                    override fun onPrepareLoad(placeHolderDrawable: Drawable?) {}
                }.also { spriteTarget = it })
        } else {
            updateTile(tileIndex, sprite)
        }
    }

    private fun updateTile(tileIndex: Int, sprite: MediaSprite) {
        Logger.error(TAG, "updateTile: tileIndex = $tileIndex")
        val ratio = sprite.thumbnailHeight.toFloat() / sprite.thumbnailWidth
        updateAspectRatio(ratio)

        // Tiles run row by row: with 3 columns, tileIndex 4 is row 1, column 1, so the source
        // rectangle starts one thumbnail width and one thumbnail height from the sheet's top-left
        // corner.
        val y = (tileIndex / sprite.tileColCount) * sprite.thumbnailHeight.toFloat()
        val x = (tileIndex % sprite.tileColCount) * sprite.thumbnailWidth.toFloat()
        val src = RectF(x, y, x + sprite.thumbnailWidth, y + sprite.thumbnailHeight)
        tileMatrix.reset()
        // FILL stretches the source rectangle over the whole view, so only the chosen tile is
        // drawn.
        tileMatrix.setRectToRect(
            src, RectF(0f, 0f, width.toFloat(), height.toFloat()),
            Matrix.ScaleToFit.FILL
        )
        previewThumbnail.imageMatrix = tileMatrix
    }

    override fun onNextClicked() {
        // Hides with animation only while enabled; a disabled preview is hidden at once.
        if (isEnabled) {
            animateVisibility(View.GONE, animateDurationMs)
        } else {
            visibility = View.GONE
        }
        loader?.startOffset = 0
    }

    override fun onVideoSizeChanged(width: Int, height: Int, round: Int, pixelWidthHeightRatio: Float) {
        // Uses the same height-over-width ratio as sprite tiles, so the view follows the shape of
        // the video.
        val ratio: Float = height.toFloat() / width
        updateAspectRatio(ratio)
    }

    override fun onSeekProgressChanged(
        drawingSeekBar: DrawingSeekProgressBar,
        progress: Int,
        fromUser: Boolean
    ) {
        // Sprites take priority; the loader receives progress only when none are set.
        if (sprites != null) {
            setPosition(progress.toLong())
        } else {
            loader?.updateTimeline(drawingSeekBar.width, progress, fromUser)
        }

        // Centres the view on the thumb in parent coordinates, then clamps it: a thumb at 500, a
        // width of 200 and a parent at 0 give 400, and in a 1080-wide parent with margin 16, x
        // stays between 16 and 864. The upper bound is applied last, so it wins if the parent is
        // too narrow.
        x = (drawingSeekBar.getThumbCenterX() - layoutParams.width / 2)
            .minus((parent as ViewGroup).x)
            .coerceAtLeast(horizontalMargin)
            .coerceAtMost((parent as ViewGroup).width - width - horizontalMargin)

        // Only progress not driven by the user shows the preview.
        if (!fromUser && this.isEnabled) {
            animateVisibility(View.VISIBLE, animateDurationMs)
        }
    }

    override fun onSeekBarProgressChanged(
        seekBar: SeekBar,
        progress: Int,
        fromTouch: Boolean,
        fromUser: Boolean
    ) {
        if (sprites != null) {
            setPosition(progress.toLong())
        } else {
            loader?.updateTimeline(seekBar.width, progress, fromUser)
        }

        // The thumb centre is the right edge of its bounds minus half its width, shifted by the
        // seek bar's left and capped at its right edge, before the same centring and clamping as
        // above.
        x = (seekBar.thumb.bounds.let { it.right - it.width() / 2 } + seekBar.left)
            .coerceAtMost(seekBar.right)
            .minus(layoutParams.width / 2)
            .minus((parent as ViewGroup).x)
            .coerceAtLeast(horizontalMargin)
            .coerceAtMost((parent as ViewGroup).width - width - horizontalMargin)

        if (!fromUser && this.isEnabled) {
            animateVisibility(View.VISIBLE, animateDurationMs)
        }
    }
}
