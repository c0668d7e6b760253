/*
 * Draws a thin playback progress bar that appears after double-tap gestures, with an unplayed
 * background, buffered and played spans, chapter gaps erased out of the bar, and a round thumb.
 * Positions arrive through the double-tap and seek callbacks and go into setters that call
 * updateRects, which turns duration, position and buffered position into pixel rectangles inside
 * progressBounds; onDraw then paints those rectangles. bind subscribes to stream type, player
 * state and playback rate, and updateLayout switches between a thumb-height layout with margins
 * and a bare stroke-height layout. progressBounds stays empty until onLayout runs, so nothing
 * visible is drawn before the first layout.
 */
package com.naver.prismplayer.ui.component

import android.content.Context
import android.content.res.Configuration
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.annotation.ColorInt
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import chapter.ChapterProvider
import com.naver.prismplayer.player.EventListener
import com.naver.prismplayer.player.PrismPlayer
import com.naver.prismplayer.ui.PrismUiContext
import com.naver.prismplayer.ui.R
import com.naver.prismplayer.ui.StreamType
import com.naver.prismplayer.ui.UiComponent
import com.naver.prismplayer.ui.listener.UiEventListener
import com.naver.prismplayer.ui.utils.DisplayUtils

/**
 * Consumes every touch and takes its data only from the bound PrismUiContext and the double-tap
 * and seek callbacks; styled attributes are read from the DrawingSeekProgressBar styleable.
 */
class DoubleTapProgressBar @JvmOverloads constructor(
    context: Context,
    attributes: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attributes, defStyleAttr), UiComponent, UiEventListener, EventListener {
    companion object {

        /** 구분선 두께. */
        private const val SEPARATOR_WIDTH_DP = 1.5f

        /** 위로 튀어나오는 폭. */
        private const val MIN_OFFSET_DP = 0f

        /** 기본 두께. */
        private const val STROKE_WIDTH_DP = 3f

        /** 높이. */
        private const val BAR_HEIGHT_DP = 13f
    }

    /** [StreamType.CONTENT] 재생 색상. */
    private var contentColor: Int = ContextCompat.getColor(context, StreamType.CONTENT.primaryColor)

    /**
     * Set by bind and cleared by unbind; while null, the fullscreen getter falls back to the
     * orientation check alone and chapterProvider is null.
     */
    private var uiContext: PrismUiContext? = null

    /** 길이(ms). */
    private var duration = 0L
        set(value) {
            // Skipping equal values avoids recomputing rectangles and invalidating, e.g. when
            // onSeekFinished repeats the target already set by onSeekStarted.
            if (field != value) {
                field = value
                updateRects()
            }
        }

    /** 위치(ms). */
    private var position = 0L
        set(value) {
            if (field != value) {
                field = value
                updateRects()
            }
        }

    /** 버퍼(ms). */
    private var bufferedPosition = 0L
        set(value) {
            if (field != value) {
                field = value
                updateRects()
            }
        }

    /** 전체화면 또는 가로모드 여부. */
    private val fullscreen: Boolean
        get() = (uiContext?.playbackRate?.value == 1.0f
                || resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE)

    /** 전체모양. */
    private val path: Path = Path()

    /** 그리기 영역. */
    private val trackBounds = Rect()

    /** Progress 그리기 영역. */
    private val progressBounds = Rect()

    /** Buffered 그리기 영역. */
    private val bufferedBounds = Rect()

    /** Played 그리기 영역. */
    private val playedBounds = Rect()

    /** Played paint. */
    private val playedPaint = Paint().apply {
        isAntiAlias = true
        color = 0x00F889
    }

    /** 버퍼영역. Semi Transparent Pri. */
    private val bufferedPaint = Paint().apply {
        isAntiAlias = true
        color = 0x33FFFFFF.toInt()
    }

    /** 사용하지 않은 영역. */
    private val unplayedPaint = Paint().apply {
        isAntiAlias = true
        color = 0x33FFFFFF.toInt()
    }

    /** 트랙. */
    private val trackPaint = Paint().apply {
        isAntiAlias = true
        color = Color.TRANSPARENT
    }

    /** 구간 구분선. */
    private val chapterGapPaint = Paint().apply {
        isAntiAlias = true
        // CLEAR turns the pixels this paint covers transparent, so chapter gaps are cut through
        // everything drawn before them rather than painted over it.
        xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
    }

    /** 동그라미. */
    private val thumbPaint = Paint().apply {
        isAntiAlias = true
        color = Color.parseColor("#00F889")
        setShadowLayer(4f, 0f, 0f, 0x66000000)
    }

    // view size.
    private var barStrokeWidth: Int = DisplayUtils.dpToPx(resources.displayMetrics, STROKE_WIDTH_DP)
    private var thumbSize: Int = DisplayUtils.dpToPx(resources.displayMetrics, BAR_HEIGHT_DP)
    private var layoutHeight: Int = thumbSize

    /**
     * Rounds half the thumb size up, e.g. a 27 px thumb gives a radius of 14.
     */
    private var thumbRadius: Int = (thumbSize + 1) / 2
    /**
     * Defaults to zero, i.e. square ends, unless the barCornerRadius attribute sets it.
     */
    private var cornerRadius: Float = DisplayUtils.dpToPx(resources.displayMetrics, 0f).toFloat()
    private val chapterGapWidth = DisplayUtils.dpToPx(resources.displayMetrics, SEPARATOR_WIDTH_DP).toFloat()

    /**
     * Runs after the property initializers above, so each attribute falls back to the color or
     * size already computed there.
     */
    init {
        // 터치 이벤트는 모두 소비한다.
        setOnTouchListener { _, _ -> true }

        context.obtainStyledAttributes(
            attributes,
            R.styleable.DrawingSeekProgressBar
        ).run {
            // Only stored here; playedPaint receives it when the stream type emits CONTENT after
            // bind.
            contentColor = getColor(
                R.styleable.DrawingSeekProgressBar_playedColor,
                contentColor
            )
            setBufferedColor(getColor(
                R.styleable.DrawingSeekProgressBar_bufferedColor,
                bufferedPaint.color
            ))
            setUnplayedColor(getColor(
                R.styleable.DrawingSeekProgressBar_unplayedColor,
                unplayedPaint.color
            ))
            barStrokeWidth = getDimensionPixelSize(
                R.styleable.DrawingSeekProgressBar_barHeight,
                barStrokeWidth
            )
            cornerRadius = getDimension(
                R.styleable.DrawingSeekProgressBar_barCornerRadius,
                cornerRadius
            )
            // The TypedArray must be recycled once all attributes are read.
            recycle()
        }
    }

    /** 구간. */
    private val chapterProvider: ChapterProvider?
        get() = uiContext?.qualitySelector

    /** 아래 여백. */
    private val bottomMargin: Int
        get() = DisplayUtils.dpToPx(
            resources.displayMetrics,
            20f
        ) - (layoutHeight - barStrokeWidth) / 2

    /** 좌우 여백. */
    private val horizontalMargin: Int
        get() = DisplayUtils.dpToPx(
            resources.displayMetrics,
            18f
        ) - thumbRadius

    /**
     * Order sets the layering: background first, then track, buffered and played on top, and
     * finally gaps erased through all of them. With no duration only the background is drawn.
     */
    private fun drawContent(canvas: Canvas) {
        drawUnplayed(canvas)
        if (duration <= 0L) {
            return
        }
        drawTrack(canvas)
        drawBuffered(canvas)
        drawPlayed(canvas)
        drawChapterGaps(canvas)
    }

    // 전체 배경.
    private fun drawUnplayed(canvas: Canvas) {
        val top = progressBounds.top
        val start = progressBounds.left.toFloat()
        val end = progressBounds.right.toFloat()

        val chapterList = chapterProvider?.chapters
        if (chapterList.isNullOrEmpty()) {
            path.addRoundRect(
                start, top.toFloat(), end, progressBounds.bottom.toFloat(), cornerRadius, cornerRadius, Path.Direction.CW
            )
            canvas.drawPath(path, unplayedPaint)
            // path is shared by the unplayed, buffered and played drawing, so it is reset after
            // each use; otherwise shapes would pile up across calls and frames.
            path.reset()
        } else {
            // Each chapter is mapped to x as time × progressBounds.right / duration, e.g. right
            // 1000, duration 60000, start 15000 gives x 250; a chapter starting at 0 begins at
            // progressBounds.left instead.
            chapterProvider?.chapters?.forEach { chapter ->
                val barStart = if (chapter.startTime == 0L) {
                    progressBounds.left.toFloat()
                } else {
                    chapter.startTime * progressBounds.right.toFloat() / duration
                }
                val barEnd = chapter.endTime * progressBounds.right.toFloat() / duration

                canvas.drawRect(barStart, progressBounds.top.toFloat(), barEnd, progressBounds.bottom.toFloat(),
                    unplayedPaint)
            }
        }
    }

    // progress bar를 그리기위한 base 영역.
    private fun drawTrack(canvas: Canvas) {
        // The track begins at whichever is furthest right of the bar start, the buffered end and
        // the played end, so it covers only the part not yet buffered or played.
        val start = progressBounds.left.coerceAtLeast(bufferedBounds.right).coerceAtLeast(playedBounds.right)
        if (start < progressBounds.right) {

            canvas.drawRect(start.toFloat().coerceAtLeast(0f), progressBounds.top.toFloat(),
                progressBounds.right.toFloat(), progressBounds.bottom.toFloat(), trackPaint)
        }
    }

    private fun drawBuffered(canvas: Canvas) {
        // Buffered is drawn only past the played end so the two never overlap, e.g. played right
        // 300 and buffered right 500 draws 300..500; if buffered ends at or before played, nothing
        // is drawn.
        val start = bufferedBounds.left.coerceAtLeast(playedBounds.right).toFloat()
        val end = bufferedBounds.right.toFloat()

        if (end <= start) {
            return
        }

        path.addRoundRect(start.coerceAtLeast(0f), progressBounds.top.toFloat(),
            end, progressBounds.bottom.toFloat(), cornerRadius, cornerRadius, Path.Direction.CW)
        canvas.drawPath(path, bufferedPaint)
        path.reset()
    }

    private fun drawPlayed(canvas: Canvas) {
        val top = progressBounds.top
        // The start is pulled left by cornerRadius, but never below 0.
        val start = (playedBounds.left.toFloat() - cornerRadius).coerceAtLeast(0f)
        val end = playedBounds.right.toFloat()

        val chapterList = chapterProvider?.chapters
        if (chapterList.isNullOrEmpty()) {
            if (playedBounds.width() > 0) {
                path.addRoundRect(
                    start.coerceAtLeast(0f), top.toFloat(), end, progressBounds.bottom.toFloat(), cornerRadius, cornerRadius, Path.Direction.CW
                )
                canvas.drawPath(path, playedPaint)
                path.reset()
            }
        } else {
            // Only chapters starting before the position get a played segment, each cut off at the
            // played end; with position 20000 and chapters 0–15000, 15000–30000 and 30000–60000,
            // the first two are drawn and the second stops at playedBounds.right.
            chapterProvider?.chapters?.filter { it.startTime < position }?.forEach { chapter ->
                val barStart = if (chapter.startTime == 0L) {
                    (playedBounds.left.toFloat() - cornerRadius).coerceAtLeast(0f)
                } else {
                    chapter.startTime * progressBounds.right.toFloat() / duration
                }

                val barEnd = (chapter.endTime * progressBounds.right.toFloat() / duration).coerceAtMost(playedBounds.right.toFloat())

                canvas.drawRect(
                    barStart,
                    (progressBounds.centerY() - progressBounds.height() / 2).toFloat(),
                    barEnd,
                    progressBounds.bottom.toFloat(),
                    playedPaint
                )
            }
        }
    }

    private fun drawChapterGaps(canvas: Canvas) {
        chapterProvider?.chapters?.run {
            val top = progressBounds.top
            // With chapters present on a hardware canvas the view moves to a software layer so the
            // CLEAR paint erases only this view's own pixels; a software canvas then reports no
            // acceleration, so this runs once.
            if (canvas.isHardwareAccelerated && isNotEmpty()) {
                setLayerType(LAYER_TYPE_SOFTWARE, null)
            }

            // No gap is drawn after the chapter that ends exactly at duration. Each gap runs from
            // the chapter's end x to the right by twice chapterGapWidth, e.g. 3 px × 2 = 6 px.
            this.filter { it.endTime != duration }.forEach { chapter ->
                val centerX = chapter.endTime * progressBounds.right.toFloat() / duration
                val start = centerX

                canvas.drawRect(start, top.toFloat(),
                    start + chapterGapWidth * 2, progressBounds.bottom.toFloat(), chapterGapPaint)
            }
        }
    }

    // progress의 current 위치 및 사이즈를 표시해주는 동그라미.
    private fun drawThumb(canvas: Canvas) {
        // The thumb is drawn only when the playback rate is exactly 1.0 or the device is in
        // landscape, and only with a known duration.
        if (fullscreen && duration > 0L) {
            // x = left + width × position / duration, computed in Long, e.g. width 1000, position
            // 30000, duration 60000 gives left + 500; it is then clamped between the played start
            // and the bar's right end.
            val cx = (progressBounds.width() * position / duration).toInt()
                .let { progressBounds.left + it }

            canvas.drawCircle(
                cx.coerceAtLeast(playedBounds.left).coerceAtMost(progressBounds.right).toFloat(),
                playedBounds.centerY().toFloat(),
                (thumbSize / 2).toFloat(),
                thumbPaint
            )
        }
    }

    /**
     * The context is stored before updateLayout because the fullscreen check reads its playback
     * rate.
     */
    override fun bind(uiContext: PrismUiContext) {
        this.uiContext = uiContext
        updateLayout()
        uiContext.streamType.subscribe({ streamType ->
            updateVisibility()
            // CONTENT uses the color from attributes; every other stream type uses its own
            // primaryColor resource.
            setPlayedColor(
                if (streamType == StreamType.CONTENT) contentColor else ContextCompat.getColor(context, streamType.primaryColor)
            )
            updateRects()
        })
        uiContext.playerState.subscribe({
            updateVisibility()
        })
        uiContext.playbackRate.subscribe({
            updateLayout()
        })
    }

    /**
     * Only hides the bar, for ads or a finished player; it becomes visible again only through the
     * double-tap callbacks.
     */
    private fun updateVisibility() {
        if (uiContext?.streamType?.value == StreamType.AD
            || uiContext?.playerState?.value == PrismPlayer.State.FINISHED
        ) {
            visibility = INVISIBLE
            return
        }
    }

    override fun unbind(uiContext: PrismUiContext) {
        this.uiContext = null
    }


    /** 버퍼영역. Semi transparent Pri. */
    fun setBufferedColor(@ColorInt bufferedColor: Int) {
        // invalidate schedules a redraw so the new color shows without waiting for a position
        // change.
        bufferedPaint.color = bufferedColor
        invalidate()
    }

    /** 사용하지 않은 영역. */
    fun setUnplayedColor(@ColorInt unplayedColor: Int) {
        unplayedPaint.color = unplayedColor
        invalidate()
    }

    /** 이미 재생한 영역. */
    private fun setPlayedColor(@ColorInt playedColor: Int) {
        playedPaint.color = playedColor
        invalidate()
    }

    private fun updateLayout() {
        val params = layoutParams
        // Margins apply only in the thumb layout. With density 2, 6 px stroke and 26 px thumb:
        // bottom = 40 − (26 − 6) / 2 = 30, which puts the bar's bottom edge 20 dp above the parent
        // edge; horizontal = 36 − 13 = 23, so the bar starts 18 dp in once thumbRadius is added
        // back.
        val bottomMargin = if (this.fullscreen) this.bottomMargin else 0
        val horizontalMargin = if (this.fullscreen) this.horizontalMargin else 0

        layoutHeight = if (this.fullscreen) this.thumbSize else this.barStrokeWidth
        // A zero radius lets progressBounds span the full track width when no thumb is drawn.
        thumbRadius = if (this.fullscreen) (thumbSize + 1) / 2 else 0


        // Only these four LayoutParams types get margins; any other type is passed back unchanged.
        when(params) {
            is LinearLayout.LayoutParams -> {
                params.run {
                    this.bottomMargin = bottomMargin
                    leftMargin = horizontalMargin
                    rightMargin = horizontalMargin
                }
            }
            is RelativeLayout.LayoutParams -> {
                params.run {
                    this.bottomMargin = bottomMargin
                    leftMargin = horizontalMargin
                    rightMargin = horizontalMargin
                }
            }
            is FrameLayout.LayoutParams -> {
                params.run {
                    this.bottomMargin = bottomMargin
                    leftMargin = horizontalMargin
                    rightMargin = horizontalMargin
                }
            }
            is ConstraintLayout.LayoutParams -> {
                params.run {
                    this.bottomMargin = bottomMargin
                    leftMargin = horizontalMargin
                    rightMargin = horizontalMargin
                }
            }

        }

        // Assigning layoutParams requests a new layout, so onMeasure and onLayout pick up the new
        // layoutHeight and thumbRadius.
        layoutParams = params
        updateRects()
    }

    /**
     * Both rectangles are reset to the whole bar and only their right edges move. E.g. left 20,
     * width 1000, position 15000, duration 60000 gives played 250 and right 270; the cap keeps a
     * buffer past the duration inside the bar.
     */
    private fun updateRects() {
        bufferedBounds.set(progressBounds)
        playedBounds.set(progressBounds)

        if (duration > 0L) {
            val played = (progressBounds.width() * position / duration).toInt()
            val buffered = (progressBounds.width() * bufferedPosition / duration).toInt()

            bufferedBounds.right = (progressBounds.left + buffered)
                .coerceAtMost(progressBounds.right)
            playedBounds.right = (progressBounds.left + played)
                .coerceAtMost(progressBounds.right)
        } else {
            // With no duration, both spans collapse to zero width at the bar start.
            bufferedBounds.right = progressBounds.left
            playedBounds.right = progressBounds.left
        }

        invalidate()
    }

    //// 이벤트 메소드.

    override fun onConfigurationChanged(newConfig: Configuration?) {
        super.onConfigurationChanged(newConfig)
        updateLayout()
    }

    override fun onDraw(canvas: Canvas) {
        canvas.save()

        drawContent(canvas)
        // The thumb comes after the content so it sits on top of the bar and gaps.
        drawThumb(canvas)

        canvas.restore()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val mode = MeasureSpec.getMode(heightMeasureSpec)
        var size = MeasureSpec.getSize(heightMeasureSpec)
        // UNSPECIFIED takes layoutHeight, EXACTLY keeps the given size, and AT_MOST takes the
        // smaller of the two; the width always takes the spec size.
        when (mode) {
            MeasureSpec.UNSPECIFIED -> size = layoutHeight
            MeasureSpec.EXACTLY -> Unit
            else -> size = layoutHeight.coerceAtMost(size)
        }
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), size)
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        // Centers the layoutHeight block vertically, then the stroke within it, e.g. height 26,
        // layoutHeight 26, stroke 6 gives lTop 0 and tTop 10, so the bar spans 10..16.
        val lTop = (bottom - top - this.layoutHeight) / 2
        val tTop = lTop + (this.layoutHeight - this.barStrokeWidth) / 2

        trackBounds.set(
                paddingLeft, lTop,
                right - left - paddingRight, lTop + this.layoutHeight
        )
        // Insetting by thumbRadius keeps a thumb at either end inside the view.
        progressBounds.set(
                trackBounds.left + thumbRadius, tTop,
                trackBounds.right - thumbRadius, tTop + this.barStrokeWidth
        )
        updateRects()
    }

    override fun onSeekStarted(targetPosition: Long, currentPosition: Long, isSeekByUser: Boolean) {
        position = targetPosition
        // The buffered position is set to the target too, so the buffered span shrinks to the new
        // position until the player reports more.
        bufferedPosition = targetPosition
    }

    override fun onSeekFinished(position: Long, isSeekByUser: Boolean) {
        this.position = position
        bufferedPosition = position
    }

    override fun onDoubleTapAction(
        doubleTapAction: DoubleTapAction,
        horizontalOffset: Float
    ) {
        // Duration is set first because the position and buffered setters each call updateRects,
        // which divides by the current duration.
        uiContext?.player?.let { player ->
            duration = player.duration
            bufferedPosition = player.bufferedPosition
            position = player.currentPosition
        }
        // This is the only place the bar is made visible again after updateVisibility hid it.
        visibility = View.VISIBLE
    }

    override fun onDoubleTapSeek(
        doubleTapAction: DoubleTapAction,
        horizontalOffset: Float,
        seekTimeSecond: Int
    ) {
        // Same refresh as onDoubleTapAction; the seek amount is ignored and positions are read
        // back from the player.
        uiContext?.player?.let { player ->
            duration = player.duration
            bufferedPosition = player.bufferedPosition
            position = player.currentPosition
        }
        visibility = View.VISIBLE
    }

}
