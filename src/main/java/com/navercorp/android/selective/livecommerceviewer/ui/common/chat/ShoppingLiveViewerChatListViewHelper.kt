/*
 * Runs a live-chat panel made of a chat RecyclerView, a recent-chat button and a fixed notice
 * banner, and reports what happens to a host through Listener. The host calls initRvChat first: it
 * wires the adapter, its insert observer, a layout manager whose smooth scrolls are slowed by
 * scrollSpeedFactor, and the two view-tree detectors. New lists arrive through submitChatList, and
 * onNewItems then scrolls to the last row at a speed chosen from the batch size. rvChatHeight is
 * the shared height cap: updateOrientation recomputes it, the pre-draw detector clamps the list to
 * it, and updateFold either shrinks back to it after a staggered fade of the upper rows or scales
 * it by a factor. The adapter's fadeInEnabled flag is written by setRvChatHeight, setPlaying and
 * setBuffering, so the last of these calls wins.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common.chat

import android.animation.Animator
import android.content.Context
import android.graphics.Rect
import android.util.DisplayMetrics
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.TextView

import androidx.annotation.ColorInt
import androidx.core.view.ViewCompat
import androidx.core.view.animation.PathInterpolatorCompat
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView

import com.navercorp.android.selective.livecommerceviewer.R
import com.navercorp.android.selective.livecommerceviewer.databinding.LayoutShoppingLiveChatBinding
import com.navercorp.android.selective.livecommerceviewer.tools.WordBreakTransformationMethod
import com.navercorp.android.selective.livecommerceviewer.tools.extension.canScrollVertically
import com.navercorp.android.selective.livecommerceviewer.tools.extension.applyVisibleIfSet
import com.navercorp.android.selective.livecommerceviewer.tools.extension.dpIntToPx
import com.navercorp.android.selective.livecommerceviewer.tools.extension.getVisibleRectOnScreen
import com.navercorp.android.selective.livecommerceviewer.tools.extension.getStringOrEmpty
import com.navercorp.android.selective.livecommerceviewer.tools.extension.hide
import com.navercorp.android.selective.livecommerceviewer.tools.extension.isTouchInside
import com.navercorp.android.selective.livecommerceviewer.tools.extension.setHeight
import com.navercorp.android.selective.livecommerceviewer.tools.extension.setThrottledClickListener
import com.navercorp.android.selective.livecommerceviewer.tools.extension.setVerticalBias
import com.navercorp.android.selective.livecommerceviewer.tools.extension.show
import com.navercorp.android.selective.livecommerceviewer.tools.logger.Logger
import com.navercorp.android.selective.livecommerceviewer.tools.utils.AccessibilityDelegateTypes
import com.navercorp.android.selective.livecommerceviewer.tools.utils.setAccessibilityDelegate
import com.navercorp.android.selective.livecommerceviewer.tools.utils.AnimUtils
import com.navercorp.android.selective.livecommerceviewer.tools.utils.LayoutUtils
import com.navercorp.android.selective.livecommerceviewer.tools.utils.ResourceUtils
import com.navercorp.android.selective.livecommerceviewer.ui.common.listener.DefaultAnimatorListener
import com.navercorp.android.selective.livecommerceviewer.ui.common.recyclerview.ShoppingLiveViewerItem
import com.navercorp.android.selective.livecommerceviewer.ui.live.view.chat.ShoppingLiveViewerChatAdapter

import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * 채팅 목록 View Helper
 */
class ShoppingLiveViewerChatListViewHelper(
    private val binding: LayoutShoppingLiveChatBinding,
    private val viewLifecycleScope: LifecycleCoroutineScope,
    private val listener: Listener,
) {
    private val rvChat: RecyclerView by lazy { binding.recyclerView }

    /**
     * 채팅 목록 View
     */
    private val layoutChat: View by lazy { binding.root }

    /**
     * Clicks on this button are throttled and reported through onAreaPositioned once
     * initIvRecentChat has run.
     */
    private val ivRecentChat: ImageView by lazy { binding.secondImageView }

    /**
     * 고정 채팅 레이아웃
     */
    private val layoutFixedNotice: View by lazy { binding.container }

    /**
     * 고정 채팅 TextView
     */
    private val tvFixedNotice: TextView by lazy { binding.textView }

    /**
     * 채팅 목록 Adapter
     */
    internal val chatAdapter: ShoppingLiveViewerChatAdapter by lazy {
        // Whenever the adapter invokes this callback, the host learns whether the list can
        // currently scroll vertically.
        ShoppingLiveViewerChatAdapter {
            listener.onScrollableChanged(rvChat.canScrollVertically())
        }
    }

    /**
     * Forwards only insertions, never removals or changes, so clear() and replaced rows produce no
     * onChatIncreased. It is registered in initRvChat and released by unregisterChatObserver.
     */
    private val chatAdapterObserver: RecyclerView.AdapterDataObserver by lazy {
        object : RecyclerView.AdapterDataObserver() {
            override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
                // itemCount is the size of one inserted range, so a single submitList can report
                // several ranges separately.
                listener.onChatIncreased(itemCount)
            }
        }
    }

    /**
     * chat scroll speed
     */
    private var scrollSpeedFactor = SLOW_SPEED_FACTOR

    /**
     * chat max height
     */
    private var rvChatHeight = DEFAULT_MAX_HEIGHT

    /**
     * One-shot clamp. If the measured list is taller than rvChatHeight, it sets the cap,
     * unregisters itself and returns false, which cancels this frame so the next one draws at the
     * capped size. Otherwise it lets drawing go on and stays armed. Example: cap 480 px and list
     * 520 px gives a clamp to 480; at 300 px nothing happens. observeMaxHeight must re-arm it
     * after each clamp.
     */
    private val rvChatMaxHeightDetector: ViewTreeObserver.OnPreDrawListener by lazy {
        object : ViewTreeObserver.OnPreDrawListener {
            override fun onPreDraw(): Boolean {
                return if (rvChat.height > rvChatHeight) {
                    setRvChatHeight(rvChatHeight, false)
                    rvChat.viewTreeObserver.removeOnPreDrawListener(this)
                    false
                } else {
                    true
                }
            }
        }
    }

    /**
     * Runs on every global layout pass while registered, so the fading edge follows both content
     * growth and the host's fold state.
     */
    private val fadingEdgeDetector: ViewTreeObserver.OnGlobalLayoutListener by lazy {
        ViewTreeObserver.OnGlobalLayoutListener {
            setFadingEdge(isFolded = listener.isFolded())
        }
    }

    companion object {
        val TAG: String = ShoppingLiveViewerChatListViewHelper::class.java.simpleName

        /**
         * setRvChatHeight reports onLayoutSettled only when the height it receives equals
         * rvChatHeight times this factor, truncated. Example: cap 400 gives 720.
         */
        const val MAX_HEIGHT_FACTOR = 1.8F
        const val EXPANDED_FACTOR = 1.5F
        /**
         * Vertical bias for the list and the notice in portrait; MIN_BIAS is used in landscape.
         */
        const val FOLDED_BIAS = 0.738F
        const val MIN_BIAS = 0.35F

        /**
         * Edge length when folded; setFadingEdge doubles it when the list is expanded.
         */
        private val FADING_EDGE_LENGTH = ResourceUtils.getDimensionPixelSize(R.dimen.Y1)

        private const val SHORT_DURATION_OUT = 100L
        private const val MEDIUM_DURATION = 200L
        private const val LONG_DURATION_OUT = 300L
        /**
         * Both factors multiply the scroller's time per pixel, so 2 is the faster of the two and 5
         * the slower.
         */
        private const val FAST_SPEED_FACTOR = 2F
        private const val SLOW_SPEED_FACTOR = 5F
        /**
         * A batch of this many inserted items or more switches the next smooth scroll to
         * FAST_SPEED_FACTOR.
         */
        private const val INCREASED_COUNT_THRESHOLD = 20
        private const val FADE_OUT_DELAY = 50L
        private const val FADE_STEP_DELAY = 20L
        /**
         * Fractions of screen height used for the cap: A for the default case, B for landscape and
         * C for landscape tablets.
         */
        private const val FOLD_RATIO_A = 0.2F
        private const val FOLD_RATIO_B = 0.25F
        private const val FOLD_RATIO_C = 0.333F

        /**
         * computeMaxHeight compares this threshold with the screen height; at or below it, the cap
         * drops to MIN_HEIGHT_PX.
         */
        private val COMPACT_WIDTH_PX = 320.dpIntToPx()
        private val MIN_HEIGHT_PX = 44.dpIntToPx()
        /**
         * Evaluated once, when the companion is first initialised. Example: a 2400 px screen
         * including the status bar gives 480 px.
         */
        private val DEFAULT_MAX_HEIGHT = (LayoutUtils.getScreenHeightWithStatusBar() * FOLD_RATIO_A).toInt()
    }

    /**
     * True only between an ACTION_DOWN that landed inside the list and the following ACTION_UP.
     */
    private var isTouchScrolling = false
    /**
     * Set on ACTION_UP after an in-list touch and consumed by the next SCROLL_STATE_IDLE, so one
     * touch yields at most one onScrollSettled.
     */
    private var isTouchScrollPending: Boolean = false

    /**
     * Example: 25 new items give factor 2 and 5 new items give factor 5. The chosen value stays in
     * effect until the next call, and the custom smooth scroller reads it.
     */
    private fun updateScrollSpeed(increasedCount: Int) {
        scrollSpeedFactor = if (increasedCount >= INCREASED_COUNT_THRESHOLD) {
            FAST_SPEED_FACTOR
        } else SLOW_SPEED_FACTOR
    }

    /**
     * Paired with addFadingEdge and called on detach so the listener does not outlive the
     * attachment.
     */
    private fun disposeFadingEdgeDetector() {
        rvChat.viewTreeObserver.removeOnGlobalLayoutListener(fadingEdgeDetector)
    }

    /**
     * Paired with observeMaxHeight; removing first keeps a detector from being registered twice.
     */
    private fun removeMaxHeightDetector() {
        rvChat.viewTreeObserver.removeOnPreDrawListener(rvChatMaxHeightDetector)
    }
    /**
     * Removing before adding keeps exactly one registration, even when this runs again.
     */
    private fun addFadingEdge() {
        disposeFadingEdgeDetector()
        rvChat.viewTreeObserver.addOnGlobalLayoutListener(fadingEdgeDetector)
    }

    /**
     * With isResetHeight, the list first goes to WRAP_CONTENT so it can measure its natural
     * height. The re-armed detector then clamps it to rvChatHeight only if that height exceeds the
     * cap.
     */
    private fun observeMaxHeight(isResetHeight: Boolean) {
        removeMaxHeightDetector()
        if (isResetHeight) {
            setRvChatHeight(ViewGroup.LayoutParams.WRAP_CONTENT, false)
        }
        rvChat.viewTreeObserver.addOnPreDrawListener(rvChatMaxHeightDetector)
    }

    /**
     * The fade is shown only while there is content to scroll to. Its length is FADING_EDGE_LENGTH
     * when folded and twice that when expanded.
     */
    private fun setFadingEdge(isFolded: Boolean) {
        val view = this.rvChat
        val canScrollVertical = view.canScrollVertically()
        view.isVerticalFadingEdgeEnabled = canScrollVertical
        view.setFadingEdgeLength(if (isFolded) FADING_EDGE_LENGTH else FADING_EDGE_LENGTH * 2)
    }

    /**
     * RecyclerView.suppressLayout(true) defers layout and stops scrolling until it is called with
     * false.
     */
    private fun suppressRvLayout(suppress: Boolean) {
        rvChat.suppressLayout(suppress)
    }

    /**
     * Fades the banner to 0 over 300 ms, then restores alpha to 1. Text is cleared and the view
     * hidden only if the host no longer has a fixed notice, so a notice that arrived during the
     * fade stays visible.
     */
    private fun hideFixedNotice() {
        val view = layoutFixedNotice
        fun act() {
            val targetAlpha = 0F
            view.animate().alpha(targetAlpha).setDuration(LONG_DURATION_OUT)
                .setInterpolator(AnimUtils.DEFAULT_INTERPOLATOR).setListener(object : DefaultAnimatorListener() {
                    override fun onAnimationEnd(animation: Animator) {
                        // Detaching the listener keeps later animate() calls on this view from
                        // firing this end handler again.
                        view.animate().setListener(null)
                        view.alpha = 1F
                        if (!listener.hasFixedNotice()) {
                            tvFixedNotice.text = ""
                            view.hide()
                        }
                    }
                })
        }

        act()
    }

    /**
     * Returns the last adapter position, starting from firstVisibleItemPosition, whose on-screen
     * bottom lies in the upper half of the list's visible area, or -1 when nothing qualifies.
     * Example: list visible from y=1000 to 1600 gives a midpoint of 1300. Rows 10, 11 and 12 end
     * at 1100, 1250 and 1400, so the result is 11. It also returns -1 without a
     * LinearLayoutManager or with no visible item.
     */
    private fun findFadeOutEndPosition(firstVisibleItemPosition: Int): Int {
        val rvChat = this.rvChat
        val lm = rvChat.layoutManager as? LinearLayoutManager ?: return -1
        val start = firstVisibleItemPosition
        val lastVisibleItemPosition = lm.findLastVisibleItemPosition()
        if (lastVisibleItemPosition == RecyclerView.NO_POSITION) {
            return -1
        }
        // This rect belongs to the whole list, not to a row; its vertical midpoint is the fold
        // line.
        val firstVisibleItemBoundsInWindows: Rect = rvChat.getVisibleRectOnScreen()
        val middleHeight = firstVisibleItemBoundsInWindows.top +
                (firstVisibleItemBoundsInWindows.bottom -
                        firstVisibleItemBoundsInWindows.top) / 2
        var fadeOutEnd = -1
        if (start <= lastVisibleItemPosition) {
            var i = start
            while (i <= lastVisibleItemPosition) {
                // A row with no bound view holder ends the walk at that position.
                val vh = rvChat.findViewHolderForAdapterPosition(i) ?: return i
                val itemView = vh.itemView ?: return i
                val bottom = itemView.getVisibleRectOnScreen().bottom
                if (bottom <= middleHeight) {
                    // When every visible row lies above the midpoint, the walk ends at the last
                    // visible position.
                    if (i == lastVisibleItemPosition) {
                        return i
                    }
                    fadeOutEnd = i
                    i++
                    continue
                }
                break
            }

            Logger.debugLog(TAG, "$TAG > findFadeOutEndPosition > fadeOutEndPosition:$fadeOutEnd")
        }
        return fadeOutEnd
    }

    /**
     * Order matters: the compact check wins over the others. Example: a 1080 px landscape phone
     * gives 1080 × 0.25 = 270 px; a landscape tablet gives 1080 × 0.333 = 359 px; portrait uses
     * DEFAULT_MAX_HEIGHT.
     */
    private fun computeMaxHeight(
        isLandscape: Boolean,
        context: Context,
    ): Int {
        val heightPx = LayoutUtils.getScreenHeightPx(context)
        val isCompactWidth = heightPx <= COMPACT_WIDTH_PX
        val isLandscapeTablet = LayoutUtils.isSmallestWidthTablet() && isLandscape
        return when {
            isCompactWidth -> MIN_HEIGHT_PX
            isLandscapeTablet -> (heightPx * FOLD_RATIO_C).toInt()
            isLandscape -> (heightPx * FOLD_RATIO_B).toInt()
            else -> DEFAULT_MAX_HEIGHT
        }
    }

    /**
     * A list that cannot scroll counts as being at the bottom. Otherwise the bottom of the last
     * visible child must exactly equal computeVerticalScrollExtent, and a missing view gives
     * false.
     */
    private fun isAtBottom(): Boolean {
        val rvChat = this.rvChat
        if (!rvChat.canScrollVertically()) {
            return true
        }

        val lmanager = rvChat.layoutManager as? LinearLayoutManager ?: return false
        val lastVisibleItemView = lmanager.findViewByPosition(lmanager.findLastVisibleItemPosition())
        val lastItemBottom = lastVisibleItemView?.bottom
        val scrollExtent = rvChat.computeVerticalScrollExtent()

        Logger.debugLog(TAG, "lastItemBottom:$lastItemBottom > scrollExtent:$scrollExtent")

        return lastItemBottom != null && lastItemBottom == scrollExtent
    }

    /**
     * Example: cap 400 and factor 1.8 give 720 px with fade-in on, which also triggers
     * onLayoutSettled.
     */
    private fun setRvChatHeightByFactor(factor: Float) {
        val adjustedRvChatHeight = (rvChatHeight * factor).toInt()
        setRvChatHeight(adjustedRvChatHeight, true)
    }

    /**
     * Two phases. First the current banner fades to 0 over 100 ms. Then the new text and colour
     * are applied, the view is moved left by its own width, and it slides back to 0 while fading
     * to 1 over 200 ms. onFixedNoticeShown fires at the swap and onFixedNoticeHidden when the
     * slide-in ends.
     */
    private fun showFixedNotice(message: String, @ColorInt color: Int) {
        val view = layoutFixedNotice
        view.show()
        fun act() {
            // A cubic Bezier with control points (0,1) and (0,1), used for both phases.
            val interpolator = PathInterpolatorCompat.create(0f, 1f, 0f, 1f)
            view.animate().alpha(0F).setDuration(SHORT_DURATION_OUT).setInterpolator(interpolator)
                .setListener(object : DefaultAnimatorListener() {
                    override fun onAnimationEnd(animation: Animator) {
                        view.animate().setListener(null)
                        listener.onFixedNoticeShown()
                        tvFixedNotice.text = message
                        tvFixedNotice.setLinkTextColor(color)
                        tvFixedNotice.setTextColor(color)
                        val startTranslationX = -view.width.toFloat()
                        view.translationX = startTranslationX
                        view.animate()
                            .alpha(1F)
                            .translationX(0F)
                            .setInterpolator(interpolator)
                            .setDuration(MEDIUM_DURATION)
                            .setListener(object : DefaultAnimatorListener() {
                                override fun onAnimationEnd(animation: Animator) {
                                    listener.onFixedNoticeHidden()
                                    view.animate().setListener(null)
                                }
                            })
                    }
                })
        }

        act()
    }

    /**
     * Returns silently, with no listener calls, when there is no LinearLayoutManager or no visible
     * row. Otherwise it fades rows from the first visible one up to the upper-half boundary, one
     * every 20 ms, and after totalDuration shrinks the list back to rvChatHeight.
     */
    private fun foldChatList() {
        val layoutManager = rvChat.layoutManager as? LinearLayoutManager ?: return
        val firstVisibleItemPositionStart = layoutManager.findFirstVisibleItemPosition()
        if (firstVisibleItemPositionStart == RecyclerView.NO_POSITION) {
            return
        }

        listener.onFoldRequested()
        val fadeOutEnd = findFadeOutEndPosition(firstVisibleItemPositionStart)
        var totalDuration = 0L
        if (fadeOutEnd != -1) {
            // Example: start 10 and end 14 give (14 - 10) * 20 + 50 = 130 ms. The items start
            // fading at 0, 20, 40, 60 and 80 ms. When end equals start, the total is 0 * 20 +
            // 50 = 50 ms.
            totalDuration = (fadeOutEnd - firstVisibleItemPositionStart) * FADE_STEP_DELAY + FADE_OUT_DELAY
            var duration = 0L

            if (firstVisibleItemPositionStart <= fadeOutEnd) {
                for (i in firstVisibleItemPositionStart..fadeOutEnd) {
                    viewLifecycleScope.launch {
                        delay(duration)
                        fun act() {
                            Logger.debugLog(TAG, "$TAG > [fade out] position:$i itemCount:${chatAdapter.itemCount}")
                            val itemView = (rvChat.findViewHolderForAdapterPosition(i))?.itemView
                            // After each row's fade completes, the row waits another totalDuration
                            // before it is shown again at full alpha, which leaves recycled views
                            // visible once the fold is over.
                            AnimUtils.fadeOut(itemView, FADE_OUT_DELAY) {
                                viewLifecycleScope.launch {
                                    delay(totalDuration)
                                    itemView?.show()
                                    itemView?.alpha = 1f
                                }
                            }
                        }
                        act()
                    }
                    duration += FADE_STEP_DELAY
                }
            }
        }

        // When no row qualified, totalDuration stays 0 and the height change runs without waiting.
        viewLifecycleScope.launch {
            delay(totalDuration)
            // Fade-in stays off here, unlike in setRvChatHeightByFactor.
            setRvChatHeight(rvChatHeight, false)
            listener.onFoldFinished()
        }
    }

    fun setIvRecentChatVisible(isVisible: Boolean) {
        ivRecentChat.applyVisibleIfSet(isVisible)
    }

    /**
     * An empty adapter gives position -1 and returns with no scroll and no callback.
     * onScrollToBottom fires as soon as the smooth scroll starts, not when it ends.
     */
    fun onNewItems(increasedCount: Int) {
        val itemCount = chatAdapter.itemCount
        val position = itemCount - 1
        if (position < 0) {
            return
        } else {
            updateScrollSpeed(increasedCount)
            // This goes through the overridden smoothScrollToPosition, so it uses the
            // scrollSpeedFactor set just above.
            rvChat.smoothScrollToPosition(position)
            listener.onScrollToBottom()
        }
    }

    fun setLayoutChatVisible(isVisible: Boolean) {
        layoutChat.applyVisibleIfSet(isVisible)
    }

    fun setRvChatVisible(isVisible: Boolean) {
        rvChat.applyVisibleIfSet(isVisible)
    }

    fun initIvRecentChat() {
        ivRecentChat.setThrottledClickListener(useAreaPosition = true) { areaPosition ->
            listener.onAreaPositioned(areaPosition)
        }
    }

    /**
     * Gives the image a spoken label and the accessibility role of a button.
     */
    fun setupIvRecentChatAccessibility() {
        ivRecentChat.apply {
            contentDescription = getStringOrEmpty(R.string.s4)
            setAccessibilityDelegate(AccessibilityDelegateTypes.BUTTON, R.string.t4)
        }
    }

    /**
     * Must run before the scroll-based and height-based features work. The detectors are armed
     * only while the list is attached to a window and are removed on detach.
     */
    fun initRvChat() {
        val view = rvChat
        val adapter = chatAdapter

        // The observer is registered before the adapter is attached to the view.
        adapter.registerAdapterDataObserver(chatAdapterObserver)
        view.adapter = adapter

        val linearLayoutManager = object : LinearLayoutManager(view.context) {
            override fun smoothScrollToPosition(
                recyclerView: RecyclerView?,
                state: RecyclerView.State?,
                position: Int,
            ) {
                // The base speed per pixel is multiplied by the current factor, so a higher factor
                // means a slower scroll.
                val scroller = object : LinearSmoothScroller(view.context) {
                    override fun calculateSpeedPerPixel(displayMetrics: DisplayMetrics): Float {
                        return super.calculateSpeedPerPixel(displayMetrics) * scrollSpeedFactor
                    }
                }
                scroller.targetPosition = position
                startSmoothScroll(scroller)
            }
        }
        linearLayoutManager.orientation = LinearLayoutManager.VERTICAL
        // With stackFromEnd, a short list sits against the bottom edge, like a chat.
        linearLayoutManager.stackFromEnd = true
        view.layoutManager = linearLayoutManager

        view.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                // Settling is reported only once per touch that started
                // inside the list, so programmatic scrolls alone never report it.
                if (isTouchScrollPending && newState == RecyclerView.SCROLL_STATE_IDLE) {
                    listener.onScrollSettled(isChatOnBottom = isAtBottom())
                    isTouchScrollPending = false
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // A negative dy means the view moved toward earlier items. This fires for
                // programmatic scrolls too, not only touch.
                if (dy < 0) {
                    listener.onScrolledUp()
                }
            }
        })

        // Already attached: the detectors are armed now, and a one-shot detach listener removes
        // them.
        if (ViewCompat.isAttachedToWindow(view)) {
            observeMaxHeight(false)
            addFadingEdge()

            if (!ViewCompat.isAttachedToWindow(view)) {
                removeMaxHeightDetector()
                disposeFadingEdgeDetector()
            } else {
                view.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
                    override fun onViewAttachedToWindow(v: View) {}
                    override fun onViewDetachedFromWindow(v: View) {
                        v.removeOnAttachStateChangeListener(this)
                        removeMaxHeightDetector()
                        disposeFadingEdgeDetector()
                    }
                })
            }
        } else view.addOnAttachStateChangeListener(object :
                View.OnAttachStateChangeListener {
                // Not yet attached: this waits for the first attach only, because the listener
                // removes itself. After a later detach, the detectors are not re-armed by this
                // method.
                override fun onViewAttachedToWindow(v: View) {
                    view.removeOnAttachStateChangeListener(this)
                    observeMaxHeight(false)
                    addFadingEdge()
                    if (!ViewCompat.isAttachedToWindow(view)) {
                        removeMaxHeightDetector()
                        disposeFadingEdgeDetector()
                    } else {
                        view.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
                            override fun onViewAttachedToWindow(v: View) {}
                            override fun onViewDetachedFromWindow(v: View) {
                                v.removeOnAttachStateChangeListener(this)
                                removeMaxHeightDetector()
                                disposeFadingEdgeDetector()
                            }
                        })
                    }
                }

                override fun onViewDetachedFromWindow(v: View) {}
            })
    }

    fun applyWordBreak() {
        tvFixedNotice.transformationMethod = WordBreakTransformationMethod
    }

    fun unregisterChatObserver() {
        chatAdapter.unregisterAdapterDataObserver(chatAdapterObserver)
    }

    /**
     * setHeight is applied right away. If the list has not been laid out yet or a layout is
     * pending, reporting waits for the next layout change through a one-shot listener. Either way,
     * fadeInEnabled ends up false, overriding what setPlaying or setBuffering last chose.
     */
    fun setRvChatHeight(height: Int, isShowFadeIn: Boolean) {
        if (isShowFadeIn) {
            chatAdapter.fadeInEnabled = true
        }

        val view = rvChat
        view.setHeight(height)
        if (!ViewCompat.isLaidOut(view) || view.isLayoutRequested) {
            view.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                override fun onLayoutChange(
                    v: View,
                    left: Int,
                    top: Int,
                    right: Int,
                    bottom: Int,
                    oldLeft: Int,
                    oldTop: Int,
                    oldRight: Int,
                    oldBottom: Int,
                ) {
                    v.removeOnLayoutChangeListener(this)
                    // Example: cap 400 makes only a height of exactly 720 report onLayoutSettled;
                    // any other height does not.
                    if (height == (rvChatHeight * MAX_HEIGHT_FACTOR).toInt()) {
                        listener.onLayoutSettled(isChatOnBottom = isAtBottom())
                    }
                    chatAdapter.fadeInEnabled = false
                }
            })
        } else {
            if (height == (rvChatHeight * MAX_HEIGHT_FACTOR).toInt()) {
                listener.onLayoutSettled(isChatOnBottom = isAtBottom())
            }
            chatAdapter.fadeInEnabled = false
        }
    }

    /**
     * Freezes the chat list's layout, not the banner's.
     */
    fun suppressFixedNoticeLayout() {
        suppressRvLayout(true)
    }

    fun resumeFixedNoticeLayout() {
        suppressRvLayout(false)
    }

    /**
     * Both values must be non-null to show the notice; if either is null, the banner is hidden.
     */
    fun showNotice(message: String?, @ColorInt textColor: Int?) {
        if (message != null && textColor != null) {
            showFixedNotice(message, textColor)
        } else {
            hideFixedNotice()
        }
    }

    /**
     * An instant jump, unlike the animated scroll in onNewItems; nothing happens on an empty list.
     */
    fun scrollToBottomAndNotify() {
        val itemCount = chatAdapter.itemCount
        val position = itemCount - 1
        if (position >= 0) {
            scrollToPosition(position)
            listener.onScrollToBottom()
        }
    }

    /**
     * Inserted ranges from this list reach the host through chatAdapterObserver as
     * onChatIncreased.
     */
    fun submitChatList(list: List<ShoppingLiveViewerItem<*>>) {
        chatAdapter.submitList(list)
    }

    // While something is laid over the chat (a layer, a sheet), the chat list is hidden.
    fun setOverlay(isOverlay: Boolean) {
        setRvChatVisible(isOverlay.not())
    }

    /**
     * Submitting an empty list inserts nothing, so no onChatIncreased follows.
     */
    fun clear() {
        submitChatList(emptyList())
    }

    /**
     * These two flags are combined in both setters, so each setter uses the other flag's last
     * value.
     */
    private var isPlaying = false
    private var isBuffering = false

    // New chats fade in only while the video is playing and not buffering.
    fun setPlaying(isPlaying: Boolean) {
        this.isPlaying = isPlaying
        // Example: playing true with buffering true gives false; playing true with buffering false
        // gives true.
        chatAdapter.fadeInEnabled = this.isPlaying && this.isBuffering.not()
    }

    fun setBuffering(isBuffering: Boolean) {
        this.isBuffering = isBuffering
        chatAdapter.fadeInEnabled = this.isPlaying && this.isBuffering.not()
    }

    /**
     * Folding returns to the cap with the staggered fade; unfolding scales the cap by factor, and
     * factor is ignored when folding.
     */
    fun updateFold(isFolded: Boolean, factor: Float) {
        if (isFolded) {
            foldChatList()
        } else {
            setRvChatHeightByFactor(factor)
        }
    }

    /**
     * Jumps to the row before the last, then animates only the final step. Example: 1 item gives
     * -1, which scrollToPosition ignores, and onNewItems then scrolls to 0.
     */
    fun onNewItemsScrollToPrevious(increasedCount: Int) {
        val previousPosition = chatAdapter.itemCount - 2
        scrollToPosition(previousPosition)
        onNewItems(increasedCount)
    }

    /**
     * Only a press that starts inside the list arms the touch flags; any other action is ignored.
     */
    fun handleTouch(event: MotionEvent) {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                isTouchScrolling = isTouchInside(event)
                if (isTouchScrolling) {
                    listener.onTouchDown()
                }
            }

            MotionEvent.ACTION_UP -> {
                if (isTouchScrolling) {
                    listener.onTouchUp()
                    isTouchScrolling = false
                    isTouchScrollPending = true
                }
            }
        }
    }

    /**
     * Recomputes the cap for the new orientation, then resets the list to WRAP_CONTENT so the
     * detector can clamp it again.
     */
    fun updateOrientation(isLandscape: Boolean) {
        val target = rvChat
        val context = target.context
        rvChatHeight = computeMaxHeight(isLandscape, context)
        observeMaxHeight(true)
    }

    /**
     * Negative positions, as produced by an empty or one-item list, are ignored.
     */
    fun scrollToPosition(position: Int) {
        if (position >= 0) {
            rvChat.scrollToPosition(position)
        }
    }

    private fun isTouchInside(event: MotionEvent): Boolean {
        return rvChat.isTouchInside(event.x, event.y)
    }

    /**
     * The list and the banner get the same bias, so they stay aligned; every row is refreshed
     * afterwards.
     */
    fun updateFixedNoticeBiasForOrientation(isLandscape: Boolean) {
        val bias = if (isLandscape) MIN_BIAS else FOLDED_BIAS
        rvChat.setVerticalBias(bias)
        layoutFixedNotice.setVerticalBias(bias)
        chatAdapter.refreshAll()
    }

    /**
     * Listener
     */
    interface Listener {
        /**
         * Called when the banner's slide-in animation ends.
         */
        fun onFixedNoticeHidden()

        /**
         * Called when the old banner has faded out and the new text is about to be applied.
         */
        fun onFixedNoticeShown()

        /**
         * Receives the size of each inserted range.
         */
        fun onChatIncreased(increasedCount: Int)

        /**
         * Fires once per in-list touch, when scrolling next becomes idle.
         */
        fun onScrollSettled(isChatOnBottom: Boolean)

        /**
         * Fires only when the height set equals the cap times MAX_HEIGHT_FACTOR.
         */
        fun onLayoutSettled(isChatOnBottom: Boolean)

        /**
         * Fires when a scroll to the last row starts.
         */
        fun onScrollToBottom()

        fun onTouchDown()

        fun onTouchUp()

        /**
         * Forwarded from the adapter's callback.
         */
        fun onScrollableChanged(isChatScrollable: Boolean)

        /**
         * Fires before any row starts fading.
         */
        fun onFoldRequested()

        /**
         * May fire many times during a single scroll.
         */
        fun onScrolledUp()

        /**
         * Read on every layout pass to size the fading edge.
         */
        fun isFolded(): Boolean

        /**
         * Read when the hide animation ends; true keeps the banner visible.
         */
        fun hasFixedNotice(): Boolean

        /**
         * Receives the area position from the throttled click on the recent-chat button.
         */
        fun onAreaPositioned(areaPosition: IntArray)

        /**
         * Fires after the fold delay, once the height has been reset to the cap.
         */
        fun onFoldFinished()
    }
}
