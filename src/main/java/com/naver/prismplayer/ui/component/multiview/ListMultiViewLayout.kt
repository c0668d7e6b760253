/*
 * Builds video sprites from a media's multi-track layout into the MultiView found under the
 * enclosing PrismPlayerView, and shows or hides a bottom strip of those sprites as the UI
 * context's pipEnabled value changes. setup passes createProjections' sprites to MultiView.setup,
 * then setupProjections inserts a full-frame copy of the first sprite named MAIN_NAME and adds a
 * bordered highlight view that follows the selected list sprite. showMultiViewList and
 * hideMultiViewList animate list sprite targets through one shared animator. While expanded,
 * FlingGestureHandler turns drags and flings into scrollProjections calls and turns taps into a
 * swap of the main sprite's source. Positions are kept as fractions of the MultiView's frame and
 * converted to pixels through multiViewFrame, which is recomputed on each read.
 */
package com.naver.prismplayer.ui.component.multiview

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.PointF
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.VelocityTracker
import android.view.View
import android.view.ViewConfiguration
import android.widget.FrameLayout
import android.widget.OverScroller

import com.naver.prismplayer.Media
import com.naver.prismplayer.MediaDimension
import com.naver.prismplayer.logger.Logger
import com.naver.prismplayer.player.EventListener
import com.naver.prismplayer.player.PrismPlayer
import com.naver.prismplayer.ui.PrismPlayerView
import com.naver.prismplayer.ui.PrismUiContext
import com.naver.prismplayer.ui.UiComponent
import com.naver.prismplayer.ui.extensions.distanceOf
import com.naver.prismplayer.ui.extensions.fadeVisibility
import com.naver.prismplayer.ui.extensions.rectAt
import com.naver.prismplayer.ui.listener.UiEventListener
import com.naver.prismplayer.ui.listener.VideoGestureDetector
import com.naver.prismplayer.ui.utils.ExtendedGestureDetector
import com.naver.prismplayer.ui.utils.dpToPx
import com.naver.prismplayer.utils.findAncestorGroupMatching
import com.naver.prismplayer.utils.findDescendantMatching
import com.naver.prismplayer.video.GlRenderView
import com.naver.prismplayer.video.MultiView

open class ListMultiViewLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), UiComponent, EventListener, UiEventListener,
    VideoGestureDetector.GestureListener {

    companion object {
        private const val TAG = "ListMultiViewLayout"
        private const val DIM_NAME = ""
        private const val MAIN_NAME = "main"
    }

    /**
     * Set in bind and cleared in unbind; while null, UI event dispatches and player lookups are
     * skipped.
     */
    private var uiContext: PrismUiContext? = null

    /**
     * Null until bind or setup finds one; every step that needs it returns early without it.
     */
    private var multiView: MultiView? = null
    /**
     * The list sprite whose source matches the main sprite's source; it is the one left undimmed,
     * and its target sets the highlight view's bounds.
     */
    private var selectedProjection: GlRenderView.GlVideoSprite? = null
    /**
     * Bordered overlay around the selected sprite, created in setupProjections and faded in only
     * while the strip is shown.
     */
    private var highlightView: View? = null

    /**
     * Mirrors the last pipEnabled value; drags, flings and taps act only while it is true.
     */
    private var expanded = false
    /**
     * The show or hide animation in flight; each new one cancels the previous one, and scrolling
     * is ignored while it runs.
     */
    private var animator: ValueAnimator? = null

    private val gestureDetector = ExtendedGestureDetector(context, FlingGestureHandler())
    /**
     * Reusable buffers for multiViewFrame so reading it allocates nothing; the returned Rect is
     * overwritten on each read.
     */
    private val frame = Rect()
    private val location = intArrayOf(0, 0)

    /**
     * Cancels any show or hide animation first, so no earlier update listener keeps writing into
     * sprite targets.
     */
    private fun initLayout(multiView: MultiView) {
        Logger.debug(TAG, "init")
        resetAnimation()

        // setup new projections
        setupProjections(multiView)
    }

    /**
     * Inserts at index 0 of glObjects a copy of the first video sprite with a target covering the
     * whole unit frame. It is named MAIN_NAME so listProjections leaves it out. The highlight is
     * then built only when some list sprite shares mainProjection's source.
     */
    private fun setupProjections(multiView: MultiView) {
        multiView.glObjects.add(
            0,
            multiView.glVideoSprites.first().copy(
                target = RectF(0f, 0f, 1f, 1f),
                name = MAIN_NAME
            )
        )

        // update display
        multiView.requestRender()

        // create highlight view
        selectedProjection = listProjections?.firstOrNull { lp -> lp.source == mainProjection?.source }
        selectedProjection?.let { lp ->
            highlightView = View(context)
            with(highlightView!!) {
                background = GradientDrawable().apply {
                    shape = GradientDrawable.RECTANGLE
                    setStroke(3.dpToPx(context), Color.parseColor("#00de7b"))
                    setColor(Color.TRANSPARENT)
                    // The border radius is the sprite's pixel width times its ratio, minus the
                    // stroke; e.g. a 1000px frame, target width 0.4 and ratio 0.1 at density 3
                    // give 40 − 9 = 31px.
                    cornerRadius =
                        multiViewFrame.width() * lp.target.width() * lp.cornerRadiusRatio() - 3.dpToPx(context)
                }
                visibility = View.GONE
            }
            // The params come from updateViewBounds, so the view starts at the sprite's pixel
            // bounds inside this layout.
            addView(highlightView, updateViewBounds(highlightView!!, lp.target, multiViewFrame))
        }

        // Listeners hear of the LIST layout only after the main sprite and highlight are in place.
        uiContext?.dispatchUiEvent { it.onLayoutTypeChanged(MultiViewLayout.Type.LIST) }
    }

    /**
     * Converts f into pixels within r and applies it as margins plus size; e.g. f = (0.1, 0.7,
     * 0.5, 1.0) in r = (0, 0, 1000, 500) gives leftMargin 100, topMargin 350, width 400 and height
     * 150.
     */
    private fun updateViewBounds(view: View, f: RectF, r: Rect): LayoutParams {
        val rect = toAbsoluteBounds(f, parent = r)
        return view.applyLayoutParams {
            leftMargin = rect.left
            topMargin = rect.top
            width = rect.width()
            height = rect.height()
        }
    }

    /**
     * Reuses the view's FrameLayout params if present, else zero-sized ones; assigning them back
     * makes the view lay out again, and they are returned so addView can take them.
     */
    private fun View.applyLayoutParams(block: LayoutParams.() -> Unit): LayoutParams {
        val params = this.layoutParams as? LayoutParams ?: LayoutParams(0, 0)
        params.block()
        this.layoutParams = params
        return params
    }

    /**
     * Shifts every list sprite sideways by a pixel distance turned into a fraction of the frame
     * width, clamped so the strip stops at an 8dp margin at either end. Example: width 1000px,
     * margin 0.024, last right edge 0.99 and distanceX −50 give −0.05; that would leave the edge
     * at 0.94 < 0.976, so the shift becomes −0.014.
     */
    private fun scrollProjections(distanceX: Int) {
        // ignore scrolling when animator is running
        if (animator?.isRunning == true) {
            return
        }

        // ignore scrolling if not-initialized
        val multiView = multiView ?: return

        // normalize distanceX
        val viewFrame = multiViewFrame
        val showAllMargin = 8.dpToPx(context).toFloat() / viewFrame.width()
        var normalizeDistanceX = distanceX.toFloat() / viewFrame.width()

        // Negative distances move the strip left and are bounded by the last sprite's right edge;
        // zero and positive ones are bounded by the first sprite's left edge.
        when {
            distanceX < 0 -> {
                val lastRight =
                    listProjections?.lastOrNull()?.target?.right ?: 0f
                when {
                    // Exact float match: it holds only when the edge already sits on the margin
                    // value; otherwise the clamp below gives the remaining distance.
                    lastRight == 1.0f - showAllMargin -> {
                        // already reach at end side
                        return
                    }
                    lastRight + normalizeDistanceX < 1.0f - showAllMargin -> {
                        // limit the sum of x to prevent from exceeding the end margin
                        normalizeDistanceX = 1.0f - showAllMargin - lastRight
                    }
                }
            }
            else -> {
                val firstLeft = listProjections?.firstOrNull()?.target?.left ?: 0f
                when {
                    firstLeft == showAllMargin -> {
                        // already reach at start side
                        return
                    }
                    firstLeft + normalizeDistanceX > showAllMargin -> {
                        // limit the sum of x to prevent from exceeding margin
                        normalizeDistanceX = showAllMargin - firstLeft
                    }
                }
            }
        }

        // scroll projections
        listProjections?.forEach { projection ->
            projection.target.offset(normalizeDistanceX, 0f)
            // Every sprite is re-dimmed here; updateSelectedProjection then undims the selected
            // one and moves the highlight with it.
            projection.setDimAmount(0.5f)
        }

        // update selected target
        updateSelectedProjection()

        // update display
        multiView.requestRender()
    }

    /**
     * Writes the rectangle into the selected sprite's target and moves view to the matching pixel
     * bounds; does nothing without a selection.
     */
    private fun moveHighlightTo(
        view: View,
        x: Float,
        y: Float,
        w: Float,
        h: Float,
        r: Rect = multiViewFrame
    ) {
        val lp = selectedProjection ?: return
        val target = lp.target ?: return
        target.set(x, y, x + w, y + h)
        updateViewBounds(view, target, r)
    }

    private fun moveHighlightToRect(view: View, f: RectF, r: Rect = multiViewFrame) {
        moveHighlightTo(view, f.left, f.top, f.width(), f.height(), r)
    }

    /**
     * Cancelling also fires a hide animation's end listener, which unlocks the UI and deactivates
     * its sprites.
     */
    private fun resetAnimation() {
        Logger.debug(TAG, "reset")
        animator?.cancel()
        animator = null
    }

    /**
     * Computes a strip slot for each list sprite, dims them all, then over 250ms interpolates each
     * target toward its slot and locks the UI.
     */
    private fun showMultiViewList() {
        val multiView = multiView ?: return

        // lay out the list items along the bottom
        val gap = 8.dpToPx(context).toFloat() / multiViewFrame.width()
        var x = gap

        val bounds = mutableMapOf<String, Pair<RectF, RectF>>()
        highlightView?.fadeVisibility(View.VISIBLE, 250L)
        // Portrait sprites get 0.3 of the frame height starting at y 0.7. Landscape ones get 0.4
        // of the width and a height of 0.4 divided by their aspect ratio, placed to end at 1.0.
        // Example: gap 0.024 and a 16:9 sprite give height 0.225 from y 0.775, and the next x is
        // 0.024 + 0.4 + 0.024 = 0.448.
        listProjections?.forEach { lp ->
            val target = if (lp.isPortrait()) {
                rectAt(x, 0.7f, lp.aspectRatio() * 0.3f, 0.3f)
            } else {
                val height = 0.4f / lp.aspectRatio()
                rectAt(x, 1.0f - height, 0.4f, height)
            }
            x += target.width() + gap
            // Slots are keyed by name, so sprites sharing a name share one entry, applied below to
            // the first glObject with that name.
            bounds[lp.name] = lp.target to target
            lp.setDimColor(Color.BLACK)
            lp.setDimAmount(0.5f)
        }

        animator?.cancel()
        animator = ValueAnimator.ofFloat(0f, 1f).apply {
            duration = 250
            addUpdateListener { animator ->
                val ratio = animator.animatedValue as Float

                // update projections
                updateSelectedProjection()
                // Each frame reactivates the sprite and sets its target between the two
                // rectangles; the highlight follows through updateSelectedProjection.
                bounds.forEach { (id, bound) ->
                    multiView.glObjects.firstOrNull { it.name == id }?.let {
                        it.setActive(true)
                        it.target.set(
                            lerp(bound.first.left, bound.second.left, ratio),
                            lerp(bound.first.top, bound.second.top, ratio),
                            lerp(bound.first.right, bound.second.right, ratio),
                            lerp(bound.first.bottom, bound.second.bottom, ratio)
                        )
                    }
                }
                multiView.requestRender()
            }
        }
        animator?.start()

        // The UI stays locked while the strip is shown; hideMultiViewList's end listener unlocks
        // it.
        uiContext?.dispatchUiEvent { it.onLockChanged(true) }
    }

    /**
     * Linear interpolation: t = 0 gives a, t = 1 gives b, e.g. lerp(0.2, 0.8, 0.5) = 0.5.
     */
    private fun lerp(a: Float, b: Float, t: Float) = a + (b - a) * t

    /**
     * Picks the default track of the media's multi-track set, or else its first track. Each frame
     * of its composing layout becomes a sprite whose first rectangle is that frame mapped by
     * MultiView.frameToRect, named by the frame id. Returns an empty list without a track, and one
     * sprite named by the track id when the track has no layout.
     */
    open fun createProjections(media: Media): List<GlRenderView.GlVideoSprite> {
        val track = media.multiTrackSet?.run {
            multiTracks?.firstOrNull { it.defaultTrack } ?: multiTracks?.firstOrNull()
        }?.copy() ?: return emptyList()

        val layout = track.layout ?: return listOf(
            GlRenderView.GlVideoSprite(
                name = track.id
            )
        )

        // The second rectangle spans y 1 to 1.3333334, the same span hideMultiViewList moves list
        // targets to; its width is a third for a frame taller than wide, two thirds otherwise.
        return layout.composingLayout
            .map { f ->
                GlRenderView.GlVideoSprite(
                    MultiView.frameToRect(layout.composingFrame, f),
                    RectF(
                        0f, 1f,
                        if (layout.composingFrame.height > layout.composingFrame.width) 0.33333334f else 0.6666667f,
                        1.3333334f
                    ),
                    f.id
                )
            }
    }

    /**
     * Scales the fractions by the parent size and offsets them by its origin, truncating each
     * product toward zero; the result is written into r, a fresh Rect by default.
     */
    private fun toAbsoluteBounds(f: RectF, r: Rect = Rect(), parent: Rect = multiViewFrame) = r.apply {
        val x = parent.left + (f.left * parent.width()).toInt()
        val y = parent.top + (f.top * parent.height()).toInt()
        set(x, y, x + (f.width() * parent.width()).toInt(), y + (f.height() * parent.height()).toInt())
    }

    /**
     * Posted from onSizeChanged so the highlight is placed again once the new sizes apply.
     */
    private val relayoutRunnable = Runnable { updateHighlightBounds() }

    /**
     * Width over height of the sprite's source rectangle, e.g. 0.5 by 0.25 gives 2.
     */
    private fun GlRenderView.GlVideoSprite.aspectRatio(): Float =
        source.width() / source.height()

    /**
     * Skipped while the frame is empty, as when no MultiView is found or it has zero size.
     */
    private fun updateHighlightBounds() {
        val viewFrame = multiViewFrame
        if (viewFrame.isEmpty) {
            return
        }
        selectedProjection?.run {
            highlightView?.let { updateViewBounds(it, target, viewFrame) }
        }
    }

    /**
     * Drags scroll the strip directly; a fast release starts an OverScroller fling that
     * flingRunnable replays step by step; a single tap selects a sprite. A velocity tracker exists
     * only from a down to an up while expanded.
     */
    private inner class FlingGestureHandler : ExtendedGestureDetector.GestureListener() {
        /**
         * Reused by normalizeTouch, so each returned point is overwritten by the next tap.
         */
        private val touchPoint = PointF()
        private var velocityTracker: VelocityTracker? = null
        /**
         * The scroller x already applied, so each fling step scrolls only the change since the
         * last one.
         */
        private var lastX = 0
        private val maxFlingVelocity =
            ViewConfiguration.get(context).scaledMaximumFlingVelocity
        private val minFlingVelocity =
            ViewConfiguration.get(context).scaledMinimumFlingVelocity
        private val scroller = OverScroller(context)

        /**
         * Removing the pending fling step lets a new touch stop the strip.
         */
        override fun onDown(e: MotionEvent) {
            if (expanded) {
                obtainVelocityTracker()
            } else {
                recycleVelocityTracker()
            }
            removeCallbacks(flingRunnable)
            velocityTracker?.addMovement(e)
        }

        /**
         * A drag aborts a running fling so both don't move the strip at once.
         */
        override fun onDrag(e: MotionEvent, x: Int, y: Int) {
            if (expanded) {
                velocityTracker?.addMovement(e)
                if (!scroller.isFinished) {
                    scroller.abortAnimation()
                }
                scrollProjections(x)
            }
        }

        /**
         * Velocity is in pixels per second, capped at the system maximum. Only speeds above the
         * system minimum start a fling, from the release x, with unbounded x limits and no
         * vertical motion. scrollProjections' clamps then hold the strip at its ends.
         */
        override fun onUp(e: MotionEvent) {
            if (expanded) {
                val xVelocity = computeVelocityX(e)
                if (Math.abs(xVelocity) > minFlingVelocity) {
                    lastX = e.x.toInt()
                    scroller.fling(
                        lastX,
                        0,
                        xVelocity.toInt(),
                        0,
                        Int.MIN_VALUE,
                        Int.MAX_VALUE,
                        0,
                        0
                    )
                    post(flingRunnable)
                }
            }
            recycleVelocityTracker()
        }

        /**
         * Among sprites under the tap, the one with the nearest centre wins. Tapping the sprite
         * already shown as main collapses the strip. Tapping another copies its source into the
         * main sprite, re-dims the old selection and fades the highlight onto the new one.
         */
        override fun onSingleTapConfirmed(e: MotionEvent) {
            recycleVelocityTracker()

            // normalize the touch point to multiViewFrame
            val touchPoint = normalizeTouch(e, multiViewFrame)

            if (expanded) {
                // pick the nearest projection under the touch
                listProjections?.filter { it.target.contains(touchPoint.x, touchPoint.y) }
                    ?.minByOrNull {
                        distanceOf(touchPoint.x, touchPoint.y, it.target.centerX(), it.target.centerY())
                    }
                    ?.let { lp ->
                        val mainProjection = mainProjection
                        when (mainProjection?.source) {
                            lp.source -> {
                                hideMultiViewList()
                            }
                            else -> {
                                mainProjection?.source?.set(lp.source)
                                selectedProjection?.setDimAmount(0.5f)
                                selectedProjection = lp
                                updateSelectedProjection(true)
                                multiView?.requestRender()
                            }
                        }
                    }
            }
        }

        /**
         * Converts pixels to fractions of r, e.g. x 300 in a frame from 100 to 1100 gives 0.2.
         */
        private fun normalizeTouch(e: MotionEvent, r: Rect) = touchPoint.apply {
            x = (e.x - r.left) / r.width()
            y = (e.y - r.top) / r.height()
        }

        /**
         * clear returns Unit, so the elvis branch obtains a tracker only when none exists.
         */
        @SuppressLint("Recycle")
        private fun obtainVelocityTracker() {
            velocityTracker?.clear() ?: VelocityTracker.obtain().also {
                velocityTracker = it
            }
        }

        private fun recycleVelocityTracker() {
            velocityTracker?.recycle()
            velocityTracker = null
        }

        /**
         * The release event is added before computing; 1000 sets units of pixels per second.
         * Without a tracker it returns 0, which never exceeds the minimum fling speed.
         */
        private fun computeVelocityX(e: MotionEvent): Float {
            velocityTracker?.run {
                addMovement(e)
                computeCurrentVelocity(1000, maxFlingVelocity.toFloat())
                return xVelocity
            }
            return 0f
        }

        /**
         * Scrolls by the change in scroller x, e.g. lastX 500 and currX 530 scroll 30px, and
         * reposts itself until the fling ends or the strip collapses.
         */
        private fun continueFling() {
            if (scroller.computeScrollOffset() && expanded) {
                val dx = scroller.currX - lastX
                lastX = scroller.currX
                if (dx != 0) {
                    scrollProjections(dx)
                }
                post(flingRunnable)
            }
        }

        private val flingRunnable = Runnable {
            continueFling()
        }
    }

    /**
     * Copies each list sprite's current target, then over 250ms moves every target to x 0..1/3 and
     * y 1..4/3 while the highlight fades out; returns without animating when no MultiView exists.
     */
    private fun hideMultiViewList() {
        val projections = listProjections ?: return
        val fromBounds = projections.map { RectF(it.target) }
        highlightView?.fadeVisibility(View.GONE, 250L)

        animator?.cancel()
        animator = ValueAnimator.ofFloat(0f, 1f).apply {
            duration = 250
            addUpdateListener { animator ->
                val progress = animator.animatedValue as Float
                updateSelectedProjection()
                projections.forEachIndexed { index, item ->
                    item.target.set(
                        lerp(fromBounds[index].left, 0f, progress),
                        lerp(fromBounds[index].top, 1f, progress),
                        lerp(fromBounds[index].right, 1f / 3f, progress),
                        lerp(fromBounds[index].bottom, 4f / 3f, progress)
                    )
                }
                multiView?.requestRender()
            }
            addListener(object : AnimatorListenerAdapter() {
                // Also runs when the animator is cancelled, as by a following showMultiViewList or
                // resetAnimation; the UI is unlocked and sprites deactivated either way, and a
                // later show reactivates them on each frame.
                override fun onAnimationEnd(animation: Animator) {
                    multiView?.requestRender()
                    uiContext?.dispatchUiEvent { it.onLockChanged(false) }
                    projections.forEach {
                        it.setActive(false)
                    }
                }
            })
        }

        animator?.start()
    }

    /**
     * Undims the selected sprite and moves the highlight onto its current target; fadeIn also
     * fades the highlight in, as after a tap changes the selection.
     */
    private fun updateSelectedProjection(fadeIn: Boolean = false) {
        val lp = selectedProjection ?: return
        val target = lp.target ?: return
        selectedProjection?.setDimAmount(0f)
        highlightView?.let { moveHighlightToRect(it, target) }
        if (fadeIn) {
            highlightView?.fadeVisibility(View.VISIBLE, 250L)
        }
    }

    /**
     * The first video sprite; a tap on another sprite overwrites its source.
     */
    private val mainProjection
        get() = multiView?.glVideoSprites?.firstOrNull()

    /**
     * Every video sprite not named MAIN_NAME, rebuilt as a new list on each read in glVideoSprites
     * order.
     */
    private val listProjections
        get() = multiView?.glVideoSprites?.filter { it.name != MAIN_NAME }

    /**
     * The object shown while buffering, looked up by DIM_NAME on each read.
     */
    private val dim
        get() = multiView?.glObjects?.firstOrNull { it.name == DIM_NAME }

    private val player: PrismPlayer?
        get() = uiContext?.player

    /**
     * Rebuilds the sprites for the player's current media whenever the media dimension changes.
     */
    override fun onDimensionChanged(dimension: MediaDimension) {
        player?.media?.let { setup(it) }
    }

    override fun onBufferingChanged(buffering: Boolean) {
        if (dim != null) {
            dim?.setActive(buffering)
            multiView?.requestRender()
        }
    }

    /**
     * Without a handler nothing is scheduled; removing first keeps a single pending relayout
     * however many size changes arrive.
     */
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        val h = handler ?: return
        h.removeCallbacks(relayoutRunnable)
        h.post(relayoutRunnable)
    }

    /**
     * The MultiView's bounds in this layout's coordinates, from the difference of the two window
     * locations. Example: MultiView at (0, 200) and this layout at (0, 150) give (0, 50, width, 50
     * + height). The bounds are empty without a MultiView.
     */
    private val multiViewFrame: Rect
        get() {
            (multiView).let {
                if (it == null) {
                    frame.set(0, 0, 0, 0)
                } else {
                    it.getLocationInWindow(location)
                    val left = location[0]
                    val top = location[1]
                    getLocationInWindow(location)
                    val offsetLeft = left - location[0]
                    val offsetTop = top - location[1]
                    frame.set(
                        offsetLeft,
                        offsetTop,
                        offsetLeft + it.width,
                        offsetTop + it.height
                    )
                }
            }
            return frame
        }

    /**
     * Stores whatever MultiView is found, null included, and returns if none. Otherwise it gives
     * that view the new sprites with the default or first track id, then runs initLayout.
     */
    private fun setup(media: Media) {
        val multiView = findMultiView()
        this.multiView = multiView
        if (multiView == null) {
            return
        }
        val multiViewTrackInfo = media.multiTrackSet?.run {
            multiTracks?.firstOrNull { it.defaultTrack } ?: multiTracks?.firstOrNull()
        }?.copy()

        multiView.setup(createProjections(media), multiViewTrackInfo?.id)

        initLayout(multiView)
    }

    /**
     * Searches upward for a PrismPlayerView ancestor, then among its descendants for a MultiView;
     * null if either is missing.
     */
    private fun findMultiView() = findAncestorGroupMatching { it is PrismPlayerView }
        ?.findDescendantMatching { it is MultiView } as? MultiView

    //----------------------------------------------------------------------------------------------
    // UI Component
    //----------------------------------------------------------------------------------------------

    override fun bind(uiContext: PrismUiContext) {
        this.uiContext = uiContext
        this.multiView = findMultiView()
        // A change to true shows the strip and a change to false hides it; repeated values are
        // ignored.
        uiContext.pipEnabled.subscribe {
            if (expanded == it) {
                return@subscribe
            }
            expanded = it
            if (it) {
                showMultiViewList()
            } else {
                hideMultiViewList()
            }
        }
    }

    /**
     * Afterwards, events find no context or MultiView and return early.
     */
    override fun unbind(uiContext: PrismUiContext) {
        this.uiContext = null
        resetAnimation()
        multiView = null
    }

    override fun onTouchEvent2(event: MotionEvent) {
        // Gestures reach the detector only when a context is bound and its isMuted value is false.
        val muted = uiContext?.isMuted ?: return
        if (!muted.value) {
            gestureDetector.onTouchEvent(event)
        }
    }
}
