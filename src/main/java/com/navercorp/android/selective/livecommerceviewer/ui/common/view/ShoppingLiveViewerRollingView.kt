/*
 * Shows a list of views one at a time inside a ConstraintLayout, swapping them on a timer with
 * animated transitions. startRolling resets any earlier run, records the views for tag lookup by
 * getChild, and either binds a single view at once or starts a coroutine in the view tree's
 * lifecycle scope. That coroutine hands each view to bindChildView, which adds it and animates it
 * against the child at index 0. stopRolling, also run on detach, removes the children, clears the
 * recorded list and cancels the coroutine.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.ViewCompat
import androidx.core.view.children
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.navercorp.android.selective.livecommerceviewer.tools.extension.animateHide
import com.navercorp.android.selective.livecommerceviewer.tools.extension.animateSlideIn
import com.navercorp.android.selective.livecommerceviewer.tools.logger.Logger
import com.navercorp.android.selective.livecommerceviewer.tools.logger.ShoppingLiveViewerLogger
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class ShoppingLiveViewerRollingView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * The rolling coroutine; stopRolling cancels it and sets it back to null.
     */
    private var job: Job? = null
    /**
     * Views passed to the latest startRolling, kept only so getChild can find them by tag; it can
     * hold views that are not attached at the moment.
     */
    private val childViewList: MutableList<View> by lazy { ArrayList() }

    private val lifecycleCoroutineScope: LifecycleCoroutineScope?
        get() {
            // Looked up on every access; it is null when no lifecycle owner is set in the view
            // tree, and then no rolling coroutine is launched.
            return this.findViewTreeLifecycleOwner()?.lifecycleScope
        }

    companion object {
        private val TAG = ShoppingLiveViewerRollingView::class.java.simpleName
        private const val DEFAULT_ROLLING_INTERVAL_MS = 4000L
    }

    fun getChild(tag: String): View? {
        if (childViewList.size <= 0) return null

        Logger.debugLog(TAG, "$TAG > getChild > hashcode:${hashCode()} > tag:${tag}")
        // Tags are compared with equals, and the first match in list order is returned.
        return childViewList.find { it.tag == tag }
    }

    fun startRolling(
        viewList: List<View>,
        width: Int? = null,
        height: Int? = null,
        startIndex: Int = 0,
        onCurrentIndexChanged: ((Int) -> Unit)? = null,
        removeAnimAction: (View, () -> Unit) -> Unit = { removedView, onAnimationEnd ->
            removedView.animateHide().withEndAction { onAnimationEnd() }
        },
        addAnimAction: (View, () -> Unit) -> Unit = { addedView, onAnimationEnd ->
            addedView.animateSlideIn(this@ShoppingLiveViewerRollingView.height).withEndAction { onAnimationEnd() }
        },
        isAddAfterRemove: Boolean,
        onNewViewLaidOut: (() -> Unit)? = null,
        rollingIntervalMs: Long = DEFAULT_ROLLING_INTERVAL_MS,
        isAutoPlaying: Boolean = true,
        onAreaTouched: (() -> Unit)? = null
    ) {
        // Runs first so that children, recorded views and the coroutine from a previous call never
        // mix with this one.
        stopRolling()

        // Each touch-down is reported; returning false leaves the tap to the click listeners.
        setOnTouchListener(onAreaTouched?.let { action ->
            View.OnTouchListener { _, event ->
                if (event.actionMasked == MotionEvent.ACTION_DOWN) action()
                false
            }
        })

        val size = viewList.size
        // The touch listener has already been replaced, so an empty list leaves the view empty,
        // with only the new listener set.
        if (size == 0) {
            return
        }

        Logger.debugLog(TAG, "$TAG > startRolling > hashcode:${hashCode()} > size:${size}")

        childViewList.addAll(viewList)

        // A single view is added directly, so it shows even without a lifecycle owner. A list that
        // is not auto-played rolls once from startIndex to the last view and stays there.
        if (size == 1) {
            // With one view only index 0 exists, so any startIndex other than 0 falls back to 0.
            val index = if (viewList.getOrNull(startIndex) != null) startIndex else 0
            bindChildView(
                immediate = true,
                newView = viewList[index],
                newViewWidth = width,
                newViewHeight = height,
                currentIndex = index,
                onCurrentIndexChanged = onCurrentIndexChanged,
                removeAnimAction = removeAnimAction,
                addAnimAction = addAnimAction,
                isAddAfterRemove = isAddAfterRemove,
                onNewViewLaidOut = onNewViewLaidOut
            )
        } else {
            // Shows the views one after another, wrapping around to the first after the last
            var currentIndex = startIndex
            // Makes the first bind immediate, with no animation, and stops a non-auto-played list
            // from ending before it shows anything; for example, size 3 with startIndex 5 wraps to
            // 0 on the first pass.
            var isFirst = true
            // With no lifecycle owner the job stays null and none of the views is shown.
            job = lifecycleCoroutineScope?.launch {
                while (true) {
                    if (currentIndex >= size) {
                        // Example with size 3 and startIndex 1: shows 1 and 2, then index 3 ends
                        // the loop with view 2 left in place; when auto-playing it shows 1, 2, 0,
                        // 1 and so on.
                        if (isAutoPlaying.not() && isFirst.not()) break
                        currentIndex = 0
                    }
                    // A negative startIndex gives null here and ends the loop before any view is
                    // shown.
                    val newView = viewList.getOrNull(currentIndex) ?: break

                    bindChildView(
                        immediate = isFirst,
                        newView = newView,
                        newViewWidth = width,
                        newViewHeight = height,
                        currentIndex = currentIndex,
                        onCurrentIndexChanged = onCurrentIndexChanged,
                        removeAnimAction = removeAnimAction,
                        addAnimAction = addAnimAction,
                        isAddAfterRemove = isAddAfterRemove,
                        onNewViewLaidOut = onNewViewLaidOut
                    )

                    isFirst = false
                    // The delay that follows is the suspension point where a cancel from
                    // stopRolling ends the loop.
                    currentIndex++
                    delay(rollingIntervalMs)
                }
            }
        }

    }

    fun stopRolling(viewForKeep: View? = null) {
        Logger.debugLog(TAG, "$TAG > stopRolling > hashcode:${hashCode()}")

        if (viewForKeep == null) {
            removeAllViews()
        } else {
            val indexOfViewForKeep = indexOfChild(viewForKeep)
            try {
                Logger.debugLog(TAG, "$TAG > stopRolling > childCount:${childCount}, indexOfViewForKeep:${indexOfViewForKeep}")
                // Goes backward so each removal does not shift the indices of children not yet
                // visited.
                for (i in childCount - 1 downTo 0) {
                    val child = getChildAt(i)
                    if (child != viewForKeep) {
                        removeView(child)
                    }
                }
            } catch (e: Throwable) {
                // A failure is only reported; the recorded list is still cleared and the job still
                // cancelled below.
                ShoppingLiveViewerLogger.reportError(
                    TAG,
                    "$TAG > stopRolling > message:${e.message}, childCount:$childCount, indexOfViewForKeep:$indexOfViewForKeep",
                    e
                )
            }
        }
        childViewList.clear()
        job?.cancel()
        job = null
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Detaching removes every child and cancels the loop, so a reattached view stays empty
        // until startRolling is called again.
        stopRolling()
    }

    /**
     * Shows newView either at once or as an animated swap with the current child at index 0, then
     * reports currentIndex.
     */
    private fun bindChildView(
        immediate: Boolean,
        newView: View,
        newViewWidth: Int?,
        newViewHeight: Int?,
        currentIndex: Int,
        onCurrentIndexChanged: ((Int) -> Unit)?,
        removeAnimAction: (View, () -> Unit) -> Unit,
        addAnimAction: (View, () -> Unit) -> Unit,
        isAddAfterRemove: Boolean,
        onNewViewLaidOut: (() -> Unit)?
    ) {
        // Kept as a lambda so that, in remove-first mode, adding waits until the old view's
        // removal animation has ended.
        val addViewAction = {
            var duplicatedViewExist = false

            // Skip adding if the view is already attached
            for (child in children) {
                if (child == newView) {
                    duplicatedViewExist = true
                    break
                }
            }

            if (!duplicatedViewExist) {
                if (immediate) {
                    onNewViewLaidOut?.let { newViewLaidOutCallback ->
                        if (ViewCompat.isLaidOut(newView) && !newView.isLayoutRequested) {
                            Logger.debugLog(TAG, "$TAG > newView on laid out > hashcode:${hashCode()}")
                            newViewLaidOutCallback()
                        } else {
                            newView.addOnLayoutChangeListener(object : OnLayoutChangeListener {
                                override fun onLayoutChange(
                                    view: View?,
                                    left: Int,
                                    top: Int,
                                    right: Int,
                                    bottom: Int,
                                    oldLeft: Int,
                                    oldTop: Int,
                                    oldRight: Int,
                                    oldBottom: Int
                                ) {
                                    // Removed before anything else so the callback runs only once
                                    // per bind.
                                    newView.removeOnLayoutChangeListener(this)
                                    Logger.debugLog(TAG, "$TAG > newView on laid out > hashcode:${this@ShoppingLiveViewerRollingView.hashCode()}")
                                    newViewLaidOutCallback()
                                }
                            })
                        }
                    }
                }

                // A null width or height falls back to WRAP_CONTENT.
                addView(
                    newView,
                    newViewWidth ?: LayoutParams.WRAP_CONTENT,
                    newViewHeight ?: LayoutParams.WRAP_CONTENT
                )
            }
        }

        if (immediate) {
            addViewAction()
        } else {
            // With no child to replace, the method returns here and onCurrentIndexChanged is not
            // called.
            val oldView = getChildAt(0) ?: return

            if (isAddAfterRemove) {
                // Runs in sequence: hide the old view, remove it, add the new one, then run the
                // add animation.
                removeAnimAction(oldView) {
                    removeView(oldView)
                    addViewAction()
                    addAnimAction(newView) {}
                }
            } else {
                // Both animations run at once, and the old view is removed only when the new
                // view's add animation ends.
                addViewAction()
                addAnimAction(newView) { removeView(oldView) }
                removeAnimAction(oldView) {}
            }
        }

        // Called as soon as the animations are started, not when they end, so in remove-first mode
        // the new view may not be attached yet.
        onCurrentIndexChanged?.invoke(currentIndex)
        Logger.debugLog(TAG, "$TAG > onCurrentIndexChanged > hashcode:${hashCode()} > currentIndex:${currentIndex}")
    }
}
