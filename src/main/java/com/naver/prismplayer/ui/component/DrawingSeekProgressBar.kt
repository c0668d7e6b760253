/*
 * Draws a media seek bar as a custom View and lets the user scrub it by touch or D-pad keys. The
 * bar has an unplayed track, a buffered part, a played part and a circular thumb, and it can be
 * split into chapters separated by erased gaps. bind subscribes to PrismUiContext streams (player
 * state, stream type, autoplay, mute, mirroring) to recolor the bar, enable or disable seeking and
 * start or stop progress polling. A self-reposting progressUpdater reads the player and sets
 * position and bufferedPosition; every setter calls updateRects, which derives bufferedBar and
 * scrubberBar from the progressBar laid out in onLayout. A scrub runs startScrub, then
 * updateScrubPosition, then stopScrub and finishScrub, which seeks the player unless the scrub was
 * canceled.
 */
package com.naver.prismplayer.ui.component

import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Point
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import androidx.annotation.ColorInt
import androidx.core.content.ContextCompat
import androidx.core.graphics.withSave
import com.naver.prismplayer.player.EventListener
import com.naver.prismplayer.player.PrismPlayer
import com.naver.prismplayer.ui.PrismUiContext
import com.naver.prismplayer.ui.R
import com.naver.prismplayer.ui.StreamType
import com.naver.prismplayer.ui.UiComponent
import com.naver.prismplayer.ui.combineSubscribe
import com.naver.prismplayer.ui.listener.UiEventListener
import com.naver.prismplayer.ui.utils.dpToPx
import com.naver.prismplayer.ui.utils.pxToDp

open class DrawingSeekProgressBar @JvmOverloads constructor(
    context: Context,
    attr: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attr, defStyleAttr), UiComponent, UiEventListener, EventListener {
    /**
     * Null until bind and again after unbind; most methods return early without it, which also
     * ends the polling loop because updateProgress then skips its repost.
     */
    protected var uiContext: PrismUiContext? = null

    /** true to keep [seekEnabled] even if the stream is finished. */
    private var keepEnabledOnFinish = false

    /**
     * time bar 애니메이션 사용 유무.
     */
    private var animateProgress: Boolean = true

    /**
     * Visibility applied when the seek bar should be hidden.
     */
    private var hiddenVisibility: Int = View.INVISIBLE

    /**
     * A new AnimatorSet replaces this on each animated update, so stopProgressUpdates cancels only
     * the most recent one.
     */
    private var progressAnimator = AnimatorSet()

    /**
     * Hit area checked on ACTION_DOWN. onLayout makes it touchTargetHeight tall, centers it
     * vertically and spans it across the padded width.
     */
    private val touchRect: Rect = Rect()

    /**
     * The full track. It is inset from touchRect by thumbHalf on each side, so a thumb at either
     * end still fits inside the view.
     */
    protected val progressBar: Rect = Rect()
    /**
     * Both of these are copied from progressBar in updateRects, and only their right edge is then
     * moved to match the current time.
     */
    protected val bufferedBar: Rect = Rect()
    protected val scrubberBar: Rect = Rect()

    protected val playedPaint = Paint().apply {
        isAntiAlias = true
        color = 0xF889
    }
    protected val bufferedPaint = Paint().apply {
        isAntiAlias = true
        color = 0x33FFFFFF
    }
    protected val unplayedPaint = Paint().apply {
        isAntiAlias = true
        color = 0x33FFFFFF
    }
    /**
     * Has zero alpha, so with the default blend mode the gap it draws leaves the pixels below
     * unchanged.
     */
    protected val transparentPaint = Paint().apply {
        isAntiAlias = true
        color = 0x00000000
    }
    /**
     * Its color is set through setThumbColor. That call also removes the shadow when the color is
     * fully transparent and restores it otherwise.
     */
    protected val thumbPaint = Paint().apply {
        isAntiAlias = true
        Color.parseColor("#00F889")
        setShadowLayer(4f, 0f, 0f, 0x66000000)
    }
    protected val chapterHighlightPaint = Paint().apply {
        isAntiAlias = true
        color = Color.WHITE
    }

    /**
     * CLEAR mode erases whatever is already drawn; drawChapterDividers uses it to cut gaps between
     * chapters.
     */
    protected val eraserPaint = Paint().apply {
        isAntiAlias = true
        xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
    }

    protected var barCornerRadius: Float = 0.0f

    protected var barHeight: Int = 0

    protected var touchTargetHeight: Int = 0
    protected var thumbSize: Int = 0
    protected var thumbDragSize: Int = 0
    /**
     * Half of the larger thumb diameter, rounded up. For example, a 40 px drag size and a 26 px
     * normal size give (40 + 1) / 2 = 20.
     */
    private val thumbHalf: Int
    /**
     * With the default of 0, the ACTION_MOVE branch that keeps lastTouchX is taken only when the
     * finger is above the view's top edge.
     */
    private val verticalThreshold: Int
    private val chapterMarkWidth: Float
    /**
     * How many pixels the chapter under the scrub position rises while pressed; divider gaps
     * extend upward by the same amount.
     */
    private val pressedShift: Int

    /**
     * Setting the current value again is ignored. Becoming -1 during a press cancels the scrub,
     * and the position-to-pixel helpers treat -1 as having no length.
     */
    protected var duration: Long = 0
        set(value) {
            if (field == value) {
                return
            }
            field = value
            if (isPressed && field == -1L) {
                stopScrub(true)
            }
            updateRects()
        }

    /**
     * Drives scrubberBar's right edge; each real change recomputes the rects and invalidates the
     * view.
     */
    protected var position: Long = 0
        set(value) {
            if (field == value) {
                return
            }
            field = value
            updateRects()
        }

    protected var bufferedPosition: Long = 0
        set(value) {
            if (field == value) {
                return
            }
            field = value
            updateRects()
        }

    private var defaultPlayedColor: Int = 0
    private var defaultUnplayedColor: Int = 0

    /**
     * Target time while dragging or key-seeking. drawThumb and seekByOffset use it instead of
     * position while isPressed or seeking is set.
     */
    protected var scrubPosition: Long = 0L
    /**
     * Passed to onSeekProgressChanged. startScrub resets it to false, so the first update of a
     * scrub reports false and later updates report true.
     */
    private var hasScrubbed = false

    private var lastTouchX = 0

    /**
     * The setter runs even when the value is unchanged. Turning it off mid-press cancels the
     * scrub, and a disabled bar gets a transparent thumb. The touch listener returns true when
     * disabled, which consumes events before onTouchEvent sees them.
     */
    var seekEnabled = true
        set(value) {
            field = value
            if (!value && isPressed) {
                finishScrub(true)
            }
            setThumbColor(if (value) enabledThumbColor else 0)
            setOnTouchListener { _, _ -> !value }
        }

    /**
     * True cancels any scrub in progress and blocks both the seek in finishScrub and the event in
     * updateScrubPosition. In this class only the mute subscription sets it back to false.
     */
    var seekCanceled = false
        set(value) {
            field = value
            if (value) {
                finishScrub(true)
            }
        }

    /**
     * Set by stopProgressUpdates. restartProgress clears it after one immediate update, so the
     * first refresh jumps to the new value and later ones animate.
     */
    private var idle = true

    private var enabledThumbColor: Int = 0

    /**
     * Posted after each arrow-key step, it commits the key-driven scrub as a real seek once the
     * keys have been idle for KEY_INCREMENT_TIME_MS.
     */
    private val clearScrubRunnable = Runnable { stopScrub(false) }
    private val progressUpdater: Runnable = Runnable { updateProgress() }

    /**
     * True from startScrub until onSeekFinished, a canceled finishScrub, or setSeeking(false). A
     * committed seek leaves it set, so the thumb stays at scrubPosition until the player reports
     * completion.
     */
    private var seeking = false

    /**
     * Dimensions start from dp defaults and colors from the content stream color, and styled
     * attributes override both. thumbHalf is computed last because it depends on the final thumb
     * sizes.
     */
    init {
        defaultPlayedColor = ContextCompat.getColor(context, StreamType.CONTENT.primaryColor)
        defaultUnplayedColor = ContextCompat.getColor(context, StreamType.CONTENT.primaryColor)
        enabledThumbColor = ContextCompat.getColor(context, StreamType.CONTENT.primaryColor)

        val displayMetrics = getResources().displayMetrics
        barCornerRadius = dpToPx(displayMetrics, 0f).toFloat()
        barHeight = dpToPx(displayMetrics, 3f)
        touchTargetHeight = dpToPx(displayMetrics, 26f)
        thumbSize = dpToPx(displayMetrics, 13f)
        thumbDragSize = dpToPx(displayMetrics, 20f)

        verticalThreshold = dpToPx(displayMetrics, 0f)
        chapterMarkWidth = dpToPx(displayMetrics, 1.5f).toFloat()
        pressedShift = dpToPx(displayMetrics, 3f)

        context.obtainStyledAttributes(attr, R.styleable.DrawingSeekProgressBar).apply {
            defaultPlayedColor =
                getColor(R.styleable.DrawingSeekProgressBar_playedColor, defaultPlayedColor)
            defaultUnplayedColor =
                getColor(R.styleable.DrawingSeekProgressBar_thumbColor, defaultUnplayedColor)
            setBufferedColor(
                getColor(R.styleable.DrawingSeekProgressBar_bufferedColor, bufferedPaint.color)
            )
            setUnplayedColor(
                getColor(R.styleable.DrawingSeekProgressBar_unplayedColor, unplayedPaint.color)
            )
            barHeight = getDimensionPixelSize(R.styleable.DrawingSeekProgressBar_barHeight, barHeight)
            barCornerRadius = getDimension(R.styleable.DrawingSeekProgressBar_barCornerRadius, barCornerRadius)
            touchTargetHeight =
                getDimensionPixelSize(R.styleable.DrawingSeekProgressBar_touchTargetHeight, touchTargetHeight)
            thumbSize = getDimensionPixelSize(R.styleable.DrawingSeekProgressBar_thumbSize, thumbSize)
            thumbDragSize = getDimensionPixelSize(R.styleable.DrawingSeekProgressBar_thumbDragSize, thumbDragSize)

            keepEnabledOnFinish =
                getBoolean(R.styleable.DrawingSeekProgressBar_keepEnabledOnFinish, false)
            animateProgress =
                getBoolean(R.styleable.DrawingSeekProgressBar_animateProgress, animateProgress)
            hiddenVisibility =
                getInt(R.styleable.DrawingSeekProgressBar_hiddenVisibility, hiddenVisibility)
            recycle()
        }
        thumbHalf = (thumbSize.coerceAtLeast(thumbDragSize) + 1) / 2
    }

    /**
     * Clamps x to the track. For example, with progressBar spanning 20..300, x = 10 gives 20 and x
     * = 350 gives 300.
     */
    private fun setScrubberRightFromX(x: Float) {
        val position = x.toInt().coerceAtLeast(progressBar.left).coerceAtMost(progressBar.right)
        scrubberBar.right = position
    }

    private val locationBuffer = IntArray(2)
    private val touchPoint = Point()

    /**
     * Subtracts the view's on-screen origin from the raw screen coordinates. The same Point and
     * array are reused, so each call overwrites the previous result.
     */
    private fun toLocalPoint(event: MotionEvent): Point {
        getLocationOnScreen(locationBuffer)
        touchPoint.set(
            event.rawX.toInt() - locationBuffer[0],
            event.rawY.toInt() - locationBuffer[1]
        )
        return touchPoint
    }

    /**
     * Each arrow key moves the scrub by duration / seekStepCount.
     */
    private val seekStepCount = 20

    /**
     * Starts from scrubPosition while a scrub or seek is active, and from the played position
     * otherwise. It clamps the result to [0, duration]. For example, base 98000 + 5000 with
     * duration 100000 gives 100000. It returns false when nothing changes, such as pressing left
     * at 0, so onKeyDown passes the key on to the superclass.
     */
    private fun seekByOffset(positionChange: Long): Boolean {
        if (duration <= 0) {
            return false
        }

        val basePosition = if (isPressed || seeking) scrubPosition else position
        val newPosition = (basePosition + positionChange).coerceIn(0, duration)
        if (newPosition == basePosition) {
            return false
        }

        if (!isPressed) {
            startScrub(newPosition)
        } else {
            updateScrubPosition(newPosition)
        }
        updateRects()
        return true
    }

    /**
     * Removes any pending repost before updating, so the loop never runs twice. Clearing idle
     * afterward makes only later refreshes animate.
     */
    private fun restartProgress() {
        stopProgressUpdates()
        updateProgress()
        idle = false
    }

    private fun getPositionIncrement(): Long {
        return if (duration == -1L) 0 else duration / seekStepCount
    }

    /**
     * Maps scrubber width back to time, multiplying before dividing in Long. For example, 140 px
     * of a 280 px track with a 600000 ms duration gives 300000.
     */
    private fun getScrubberPosition(): Long =
        if (progressBar.width() > 0 && duration != -1L) scrubberBar.width() * duration / progressBar.width() else 0

    /**
     * Chapter data (chapters, chapterAt) and bind/unbind come from the context's qualitySelector;
     * this is null when unbound.
     */
    private fun getChapterProvider() = uiContext?.qualitySelector

    /**
     * Uses one dp of track per update, clamped to 500..1000 ms. For example, 600000 ms over 300 dp
     * gives 2000, clamped to 1000. 60000 ms over 300 dp gives 200, raised to 500. With zero width
     * or an unknown duration it uses the minimum.
     */
    protected open fun getPreferredUpdateDelay(): Long {
        val displayMetrics = getResources().displayMetrics
        val timeBarWidthDp = pxToDp(displayMetrics, progressBar.width())
        val mediaTimeDelayMs = if (timeBarWidthDp != 0 && duration != 0L && duration != -1L) {
            duration / timeBarWidthDp
        } else {
            MIN_UPDATE_DELAY_MS
        }
        return mediaTimeDelayMs.coerceIn(MIN_UPDATE_DELAY_MS, MAX_UPDATE_INTERVAL_MS)
    }

    /**
     * scrubberBar is in view coordinates, so adding left gives the thumb center in the parent's
     * coordinates, capped at this view's right edge.
     */
    fun getThumbCenterX(): Int {
        return (scrubberBar.right + left).coerceAtMost(this.right)
    }

    override fun bind(uiContext: PrismUiContext) {
        this.uiContext = uiContext
        getChapterProvider()?.bind(uiContext)

        uiContext.playerState.subscribe {
            when (it) {
                // On finish the played color is reapplied, the played part fills to the full
                // content duration, and seeking is disabled unless keepEnabledOnFinish is set.
                PrismPlayer.State.FINISHED -> {
                    seekCanceled = true
                    stopProgressUpdates()

                    setPlayedColor(
                        if (uiContext.streamType.value == StreamType.OUT_STREAM_AD) {
                            ContextCompat.getColor(
                                context,
                                StreamType.OUT_STREAM_AD.primaryColor
                            )
                        } else {
                            defaultPlayedColor
                        }
                    )

                    if (!keepEnabledOnFinish) {
                        seekEnabled = false
                        enabledThumbColor = 0x00000000
                        setThumbColor(0x00000000)
                    }

                    position = uiContext.player?.contentDuration ?: 0L
                    duration = uiContext.player?.contentDuration ?: 0L
                }
                // Stopping or an error cancels any scrub in progress without seeking.
                PrismPlayer.State.STOPPED,
                PrismPlayer.State.ERROR -> {
                    seekCanceled = true
                }
                else -> Unit
            }
        }

        // The autoplay value only triggers this; the stream type picks the colors. A finished
        // player is skipped so the finish styling above is not overwritten.
        uiContext.isAutoPlay.combineSubscribe(uiContext.streamType) {
            val (_, streamType) = it

            if (uiContext.playerState.value == PrismPlayer.State.FINISHED) return@combineSubscribe
            enabledThumbColor =
                if (streamType == StreamType.CONTENT) {
                    if (uiContext.isLive.value) {
                        ContextCompat.getColor(context, R.color.live_thumb_color)
                    } else {
                        defaultUnplayedColor
                    }
                } else if (seekEnabled) {
                    ContextCompat.getColor(context, streamType.primaryColor)
                } else {
                    0x00000000
                }

            setPlayedColor(
                if (streamType == StreamType.CONTENT)
                    defaultPlayedColor
                else
                    ContextCompat.getColor(context, streamType.primaryColor)
            )
            updateSeekEnabled()
            updateVisibility()
            updateRects()
        }.also {
            // Registered inside also, so one mirroring subscription is added per bind; a mirroring
            // change only recomputes seekEnabled.
            uiContext.mirrorEnabled.subscribe {
                updateSeekEnabled()
            }
        }

        // While muted, seeking is re-evaluated, the cancel flag is cleared and polling restarts;
        // unmuting stops polling.
        uiContext.isMuted.subscribe {
            if (it) {
                // 음소거
                updateSeekEnabled()
                seekCanceled = false
                restartProgress()
            } else {
                // 음소거 해제
                stopProgressUpdates()
            }
        }

        uiContext.streamType.subscribe {
            // streamType 이 바뀌면 진행 중인 scrub 을 취소한다.
            if (isPressed || isSeeking())
                finishScrub(true)
        }
    }

    /**
     * seekCanceled is set before uiContext is cleared, so the cancel path in finishScrub still
     * reaches the context.
     */
    override fun unbind(uiContext: PrismUiContext) {
        seekCanceled = true
        getChapterProvider()?.unbind(uiContext)
        this.uiContext = null
    }

    /**
     * A canceled call clears the pressed and seeking flags first, even without a context. With
     * time shift, scrubPosition is relative to the window, so the distance from the window start
     * is added. For example, total 7200000 and seekTarget 3600000 turn a scrub of 1800000 into
     * 5400000. The result is clamped to [0, total]. The UI event is dispatched whether or not a
     * seek was issued.
     */
    private fun finishScrub(canceled: Boolean) {
        if (canceled) {
            seeking = false
            isPressed = false
        }
        val uiContext = uiContext ?: return
        hasScrubbed = true
        if (!seekCanceled && seekEnabled && !canceled) {
            val totalDuration = uiContext.player?.duration ?: 0L
            var position = scrubPosition
            if (
                uiContext.isTimeShiftEnabled.value &&
                totalDuration > uiContext.seekTarget
            ) {
                val backMsFromLive = totalDuration - uiContext.seekTarget
                position += backMsFromLive
            }
            uiContext.player?.seekTo(
                position.coerceAtLeast(0).coerceAtMost(totalDuration)
            )
        }
        uiContext.dispatchUiEvent { it.onNextClicked() }
    }

    /**
     * Ignored while seeking is disabled. Asking the parent not to intercept keeps an enclosing
     * scrolling container from taking over the drag, and restartProgress resets the polling loop.
     */
    open fun startScrub(scrubPosition: Long) {
        if (!seekEnabled) {
            return
        }
        this.scrubPosition = scrubPosition
        isPressed = true
        seeking = true
        hasScrubbed = false
        parent?.requestDisallowInterceptTouchEvent(true)
        restartProgress()
        uiContext?.dispatchUiEvent { it.onCleared2() }
    }

    /**
     * Removes any pending key-commit runnable so a key scrub ending here is not finished a second
     * time.
     */
    open fun stopScrub(canceled: Boolean) {
        removeCallbacks(clearScrubRunnable)
        isPressed = false
        parent?.requestDisallowInterceptTouchEvent(false)
        invalidate()
        finishScrub(canceled)
    }

    private fun stopProgressUpdates() {
        idle = true
        progressAnimator.cancel()
        removeCallbacks(progressUpdater)
    }

    /**
     * Widths scale progressBar by time, and each right edge is capped at the track end. For
     * example, track 20..300 with duration 600000 and position 150000 gives 280 × 150000 / 600000
     * = 70, so the right edge is 90. When duration is not positive, both bars collapse to zero
     * width.
     */
    protected open fun updateRects() {
        bufferedBar.set(progressBar)
        scrubberBar.set(progressBar)
        if (duration > 0) {
            var bufferedBarWidth = (progressBar.width() * bufferedPosition / duration).toInt()
            bufferedBar.right =
                (progressBar.left + bufferedBarWidth).coerceAtMost(progressBar.right)

            var scrubberBarWidth = (progressBar.width() * position / duration).toInt()
            scrubberBar.right =
                (progressBar.left + scrubberBarWidth).coerceAtMost(progressBar.right)
        } else {
            bufferedBar.right = progressBar.left
            scrubberBar.right = progressBar.left
        }
        invalidate()
    }

    /**
     * With a negative duration and no content playing, it only reposts. With time shift, the shown
     * duration is capped at seekTarget and the position is shifted into the window. For example,
     * duration 7200000, target 3600000 and current 7000000 give 3600000 and 3400000. Listeners
     * always receive the raw player values.
     */
    protected open fun updateProgress() {
        val uiContext = uiContext ?: return
        uiContext.player?.let { player ->
            if (player.duration < 0 && !player.isPlayingContent) {
                postDelayed(progressUpdater, getPreferredUpdateDelay())
                return
            }
            val updatedPosition: Long
            if (
                uiContext.isTimeShiftEnabled.value &&
                player.duration > uiContext.seekTarget
            ) {
                duration = player.duration.coerceAtMost(uiContext.seekTarget)
                updatedPosition =
                    player.currentPosition - (player.duration - uiContext.seekTarget)
            } else {
                duration = player.duration
                updatedPosition = player.currentPosition
            }
            // Animates only after the first refresh (idle false), when the context is resumable
            // and animation is enabled. The animation lasts one update delay, so it ends as the
            // next poll fires.
            if (!idle && uiContext.isResumable && animateProgress) {
                val progressAnimator = AnimatorSet()
                val scrubberAnimator =
                    ValueAnimator.ofInt(position.toInt(), updatedPosition.toInt()).apply {
                        addUpdateListener { anim ->
                            position = (anim.animatedValue as Int).toLong()
                            uiContext.dispatchUiEvent {
                                it.onProgressChanged(player.currentPosition, player.duration)
                            }
                        }
                    }

                val bufferAnimator =
                    ValueAnimator.ofInt(bufferedPosition.toInt(), player.bufferedPosition.toInt())
                        .apply {
                            addUpdateListener { anim ->
                                bufferedPosition = (anim.animatedValue as Int).toLong()
                            }
                        }

                progressAnimator.playTogether(scrubberAnimator, bufferAnimator)
                progressAnimator.duration = getPreferredUpdateDelay()
                progressAnimator.start()
                this.progressAnimator = progressAnimator
            } else {
                bufferedPosition = player.bufferedPosition
                position = updatedPosition
                uiContext.dispatchUiEvent {
                    it.onProgressChanged(player.currentPosition, player.duration)
                }
            }
        }
        // Every pass that reaches here reposts itself; stopProgressUpdates removes the pending
        // post.
        postDelayed(progressUpdater, getPreferredUpdateDelay())
    }

    /**
     * The new value is stored even while seeking is canceled or disabled, but listeners hear about
     * it only when seeking is allowed.
     */
    open fun updateScrubPosition(newPosition: Long) {
        if (scrubPosition == newPosition) {
            return
        }
        scrubPosition = newPosition
        if (seekCanceled || !seekEnabled) {
            return
        }
        uiContext?.dispatchUiEvent {
            it.onSeekProgressChanged(
                this@DrawingSeekProgressBar,
                newPosition.toInt(),
                hasScrubbed
            )
        }
        hasScrubbed = true
    }

    /**
     * Seeking requires a non-ad stream, autoplay, an unfinished player and mirroring turned off.
     */
    protected open fun updateSeekEnabled() {
        val uiContext = uiContext ?: return
        seekEnabled =
            uiContext.streamType.value != StreamType.AD &&
                uiContext.isAutoPlay.value &&
                uiContext.player?.state != PrismPlayer.State.FINISHED &&
                !uiContext.mirrorEnabled.value
    }

    /**
     * Uses hiddenVisibility only when autoplay is off, the stream is not audio-only and not an ad;
     * every other case is VISIBLE.
     */
    protected open fun updateVisibility() {
        val uiContext = uiContext ?: return
        visibility =
            if (!uiContext.isAutoPlay.value &&
                    !uiContext.isAudioOnly.value &&
                    uiContext.streamType.value != StreamType.AD
            ) {
                hiddenVisibility
            } else {
                VISIBLE
            }
    }

    /**
     * A double tap disables seeking and halts polling until something re-enables them.
     */
    override fun onDoubleTapAction(doubleTapAction: DoubleTapAction, horizontalOffset: Float) {
        seekEnabled = false
        stopProgressUpdates()
    }

    /**
     * Re-enables seeking for content when mirroring is off. Polling keeps running while muted,
     * matching the mute subscription.
     */
    override fun onPlayCompleted() {
        uiContext?.let {
            if (it.player?.isPlayingContent == true && uiContext?.mirrorEnabled?.value == false) {
                seekEnabled = true
            }
        }
        if (uiContext?.isMuted?.value == true) return
        stopProgressUpdates()
    }

    /**
     * Stops the posted runnable and the animator so neither touches the view after detach.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        stopProgressUpdates()
    }

    /**
     * The thumb is drawn after the track so it sits on top.
     */
    override fun onDraw(canvas: Canvas) {
        canvas.withSave {
            drawTrack(this)
            drawThumb(this)
        }
    }

    /**
     * Losing focus during a key scrub commits it rather than discarding it.
     */
    override fun onFocusChanged(gainFocus: Boolean, direction: Int, previouslyFocusedRect: Rect?) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect)
        if (isPressed && !gainFocus) {
            stopScrub(false)
        }
    }

    /**
     * Left and right arrows step the scrub and restart the commit timer, so repeated presses build
     * up and the seek happens one timeout after the last press. Enter or center commits at once.
     * Keys left unhandled go to the superclass.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (seekEnabled) {
            val positionIncrement = getPositionIncrement()
            when (keyCode) {
                KeyEvent.KEYCODE_DPAD_LEFT -> {
                    if (seekByOffset(-positionIncrement)) {
                        removeCallbacks(clearScrubRunnable)
                        postDelayed(clearScrubRunnable, KEY_INCREMENT_TIME_MS)
                        return true
                    }
                }
                KeyEvent.KEYCODE_DPAD_RIGHT -> {
                    if (seekByOffset(positionIncrement)) {
                        removeCallbacks(clearScrubRunnable)
                        postDelayed(clearScrubRunnable, KEY_INCREMENT_TIME_MS)
                        return true
                    }
                }
                KeyEvent.KEYCODE_ENTER,
                KeyEvent.KEYCODE_DPAD_CENTER -> {
                    if (isPressed) {
                        stopScrub(false)
                        return true
                    }
                }
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Centers the touch target, then the bar inside it. For example, a 60 px view with a 52 px
     * target and a 6 px bar gives targetTop 4 and barTop 4 + 23 = 27.
     */
    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        val touchTargetTop = (bottom - top - touchTargetHeight) / 2
        val touchLeft = paddingLeft
        val touchRight = right - left - paddingRight
        val barTop = touchTargetTop + (touchTargetHeight - barHeight) / 2
        touchRect.set(touchLeft, touchTargetTop, touchRight, touchTargetTop + touchTargetHeight)
        progressBar.set(
            touchRect.left + thumbHalf,
            barTop,
            touchRect.right - thumbHalf,
            barTop + barHeight
        )
        updateRects()
    }

    /**
     * Unspecified height becomes touchTargetHeight, an at-most limit caps it, and an exact height
     * is kept; width always takes the spec size.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val heightMode = MeasureSpec.getMode(heightMeasureSpec)
        var heightSize = MeasureSpec.getSize(heightMeasureSpec)
        heightSize = when (heightMode) {
            MeasureSpec.UNSPECIFIED -> touchTargetHeight
            MeasureSpec.AT_MOST -> touchTargetHeight.coerceAtMost(heightSize)
            else -> heightSize
        }
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), heightSize)
    }

    /**
     * Clearing seeking lets the thumb follow the played position again; polling restarts only
     * while visible.
     */
    override fun onSeekFinished(position: Long, isSeekByUser: Boolean) {
        if (visibility == VISIBLE) {
            restartProgress()
        }
        seeking = false
    }

    /**
     * Touches are ignored while seeking is disabled or the duration is not positive. A down
     * outside touchRect returns false so the gesture can go elsewhere. Up commits the seek and
     * cancel discards it.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!seekEnabled || duration <= 0) {
            return false
        }

        val point = toLocalPoint(event)
        val x = point.x
        val y = point.y

        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                if (isTouchInside(x.toFloat(), y.toFloat())) {
                    setScrubberRightFromX(x.toFloat())
                    startScrub(getScrubberPosition())
                    updateRects()
                    invalidate()
                    return true
                }
                return false
            }
            MotionEvent.ACTION_MOVE -> {
                if (isPressed) {
                    if (y < verticalThreshold) {
                        val verticalRatio = (x - lastTouchX) / (1f)
                        setScrubberRightFromX(lastTouchX + verticalRatio)
                    } else {
                        lastTouchX = x
                        setScrubberRightFromX(x.toFloat())
                    }
                    updateScrubPosition(getScrubberPosition())
                    updateRects()
                    invalidate()
                    return true
                }
            }
            MotionEvent.ACTION_UP,
            MotionEvent.ACTION_CANCEL -> {
                if (isPressed) {
                    stopScrub(event.action == MotionEvent.ACTION_CANCEL)
                    return true
                }
            }
        }
        return false
    }

    /**
     * Losing window focus during a scrub or seek cancels it.
     */
    override fun onWindowFocusChanged(hasWindowFocus: Boolean) {
        super.onWindowFocusChanged(hasWindowFocus)
        if (seeking && !hasWindowFocus) {
            stopScrub(true)
        }
    }

    /**
     * Starts at the scrubber's right edge so the buffered color never covers the played part. For
     * example, scrubber right 90 and buffered right 150 draw 90..150.
     */
    protected open fun drawBufferedBar(canvas: Canvas) {
        val left = bufferedBar.left.coerceAtLeast(scrubberBar.right).toFloat()
        val right = bufferedBar.right.toFloat()
        if (right <= left) {
            // Nothing to draw.
            return
        }
        val path = Path().apply {
            addRoundRect(
                left.coerceAtLeast(0f),
                progressBar.top.toFloat(),
                right,
                progressBar.bottom.toFloat(),
                barCornerRadius,
                barCornerRadius,
                Path.Direction.CW
            )
        }
        canvas.drawPath(path, bufferedPaint)
    }

    protected open fun drawTransparentGap(canvas: Canvas) {
        val buffRight = bufferedBar.right
        // The gap begins after whichever of the buffered and played parts reaches farther.
        val start = progressBar.left.coerceAtLeast(buffRight).coerceAtLeast(scrubberBar.right)
        if (start < progressBar.right) {
            // 미재생 구간이 남아있을 경우에만 투명 영역을 그린다.
            canvas.drawRect(
                start.toFloat().coerceAtLeast(0f),
                progressBar.top.toFloat(),
                progressBar.right.toFloat(),
                progressBar.bottom.toFloat(),
                transparentPaint
            )
        }
    }

    /**
     * Without chapters, one rounded rect covers the played width. With chapters, each chapter that
     * starts before position is drawn from its start up to the scrubber's right edge. For example,
     * a chapter from 60000 to 120000 with duration 600000 on track 20..300 spans 48..76. The
     * chapter under scrubPosition rises by pressedShift while pressed.
     */
    protected open fun drawPlayedChapters(canvas: Canvas) {
        val top = progressBar.top
        val chapterLeft = (scrubberBar.left - barCornerRadius).coerceAtLeast(0f)
        val scrubRight = scrubberBar.right.toFloat()

        if (getChapterProvider()?.chapters.isNullOrEmpty()) {
            if (scrubberBar.width() > 0) {
                val path = Path().apply {
                    addRoundRect(
                        chapterLeft,
                        top.toFloat(),
                        scrubRight,
                        progressBar.bottom.toFloat(),
                        barCornerRadius,
                        barCornerRadius,
                        Path.Direction.CW
                    )
                }
                canvas.drawPath(path, playedPaint)
            }
        } else {
            val playedChapters = getChapterProvider()?.chapters?.filter { it.startTime < position }
            playedChapters?.forEach {
                val chapterLeft = if (it.startTime == 0L) {
                    (scrubberBar.left - barCornerRadius).coerceAtLeast(0f)
                } else {
                    (progressBar.left + progressBar.width() * it.startTime.toFloat() / duration)
                }
                val chapterRight =
                    (progressBar.left + progressBar.width() * it.endTime.toFloat() / duration).coerceAtMost(
                        scrubberBar.right.toFloat()
                    )
                val playerSettingTop =
                    progressBar.centerY() - progressBar.height() / 2
                canvas.drawRect(
                    chapterLeft,
                    if (it == getChapterProvider()?.chapterAt(scrubPosition) && isPressed)
                        (playerSettingTop - pressedShift).toFloat() else
                        playerSettingTop.toFloat(),
                    chapterRight,
                    progressBar.bottom.toFloat(),
                    playedPaint
                )
            }
        }
    }

    fun setBufferedColor(@ColorInt bufferedColor: Int) {
        bufferedPaint.color = bufferedColor
        invalidate()
    }

    fun setPlayedColor(@ColorInt playedColor: Int) {
        playedPaint.color = playedColor
        invalidate()
    }

    /**
     * A fully transparent color also drops the shadow, so a hidden thumb leaves no halo.
     */
    fun setThumbColor(@ColorInt thumbColor: Int) {
        thumbPaint.color = thumbColor
        if (thumbColor == 0x00000000) {
            thumbPaint.clearShadowLayer()
        } else {
            thumbPaint.setShadowLayer(4f, 0f, 0f, 0x66000000)
        }
        invalidate()
    }

    fun setUnplayedColor(@ColorInt unplayedColor: Int) {
        unplayedPaint.color = unplayedColor
        invalidate()
    }

    /**
     * Lets outside code mark a seek in progress, so drawThumb and seekByOffset work from
     * scrubPosition.
     */
    fun setSeeking(seeking: Boolean) {
        this.seeking = seeking
    }

    fun isSeeking(): Boolean = seeking


    /**
     * The unplayed base is drawn even with no duration. The other layers need a positive duration
     * because they divide by it, and the dividers come last so they erase through every layer
     * below.
     */
    private fun drawTrack(canvas: Canvas) {
        drawBufferedChapters(canvas)
        if (duration <= 0) {
            return
        }
        drawTransparentGap(canvas)
        drawBufferedBar(canvas)
        drawPlayedChapters(canvas)
        drawChapterDividers(canvas)
    }

    /**
     * Paints the unplayed background. With chapters, each chapter gets its own rect, and the one
     * under scrubPosition is raised and drawn in chapterHighlightPaint while pressed.
     */
    protected open fun drawBufferedChapters(canvas: Canvas) {
        val top = progressBar.top
        val left = progressBar.left.toFloat()
        val right = progressBar.right.toFloat()
        if (getChapterProvider()?.chapters.isNullOrEmpty()) {
            val progressPath = Path().apply {
                addRoundRect(
                    left,
                    top.toFloat(),
                    right,
                    progressBar.bottom.toFloat(),
                    barCornerRadius,
                    barCornerRadius,
                    Path.Direction.CW
                )
            }
            canvas.drawPath(progressPath, unplayedPaint)
        } else {
            getChapterProvider()?.chapters?.forEach {
                val chapterLeft = if (it.startTime == 0L) {
                    progressBar.left.toFloat()
                } else {
                    (progressBar.left + progressBar.width() * it.startTime.toFloat() / duration)
                }
                val chapterRight = (progressBar.left + progressBar.width() * it.endTime.toFloat() / duration)
                val playerSettingTop =
                    progressBar.centerY() - progressBar.height() / 2
                val playerSettingPaint = unplayedPaint

                canvas.drawRect(
                    chapterLeft,
                    if (it == getChapterProvider()?.chapterAt(scrubPosition) && isPressed) {
                        playerSettingTop - pressedShift
                    } else {
                        playerSettingTop
                    }.toFloat(),
                    chapterRight,
                    progressBar.bottom.toFloat(),
                    if (it == getChapterProvider()?.chapterAt(scrubPosition) && isPressed)
                        chapterHighlightPaint else
                        playerSettingPaint
                )
            }
        }
    }

    /**
     * Draws a CLEAR rectangle, two chapterMarkWidth wide, at each chapter end except the one
     * ending at duration. On a hardware canvas the view switches to a software layer, which gives
     * it its own bitmap, so the cleared rectangles become transparent gaps in the bar.
     */
    protected open fun drawChapterDividers(canvas: Canvas) {
        getChapterProvider()?.chapters?.let { chapters ->
            val chapterTop = progressBar.top - pressedShift
            if (canvas.isHardwareAccelerated) {
                if (!chapters.isNullOrEmpty()) {
                    setLayerType(View.LAYER_TYPE_SOFTWARE, null)
                }
            }
            chapters.filter { it.endTime != duration }.forEach { chapter ->
                val dividerRight = (progressBar.left + progressBar.width() * chapter.endTime.toFloat() / duration)
                val dividerLeft = dividerRight
                canvas.drawRect(
                    dividerLeft,
                    chapterTop.toFloat(),
                    dividerLeft + chapterMarkWidth * 2,
                    progressBar.bottom.toFloat(),
                    eraserPaint
                )
            }
        }
    }

    /**
     * The thumb follows scrubPosition during a scrub or seek and position otherwise, clamped to
     * the track. It uses the larger size while pressed or focused.
     */
    protected open fun drawThumb(canvas: Canvas) {
        if (duration <= 0) {
            return
        }
        val playedPosition = if (isPressed || seeking) {
            scrubPosition
        } else {
            position
        }
        val x = (progressBar.width() * playedPosition / duration).toInt()
        canvas.drawCircle(
            (progressBar.left + x).coerceAtLeast(scrubberBar.left).coerceAtMost(progressBar.right)
                .toFloat(),
            scrubberBar.centerY().toFloat(),
            ((if (isPressed || isFocused) thumbDragSize else thumbSize) / 2).toFloat(),
            thumbPaint
        )
    }

    private fun isTouchInside(x: Float, y: Float): Boolean {
        return touchRect.contains(x.toInt(), y.toInt())
    }

    companion object {
        /**
         * The minimum interval between time bar position updates.
         */
        private const val MIN_UPDATE_DELAY_MS = 500L

        /**
         * The maximum interval between time bar position updates.
         */
        private const val MAX_UPDATE_INTERVAL_MS = 1000L

        /**
         * How long after the last arrow-key press the key-driven scrub is committed as a seek.
         */
        private const val KEY_INCREMENT_TIME_MS = 1_000L
    }
}
