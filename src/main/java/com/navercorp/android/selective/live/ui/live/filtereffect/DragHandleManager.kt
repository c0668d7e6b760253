/*
 * Turns touch events on a panel into drag, snap and tap gestures. When the handle is an
 * ExpandableRecyclerView, dragging resizes it between its min and max height, and any drag past
 * the minimum becomes a downward translation of the content. Otherwise the whole content is
 * translated down. On release, the code animates to a resting state and reports EXPAND, INITIAL or
 * CLOSE to the listener, and the click view acts as a tap target. Gesture state sits in singleton
 * fields that ACTION_DOWN fills and ACTION_UP and ACTION_CANCEL clear, so only one gesture is
 * tracked at a time.
 */
package com.navercorp.android.selective.live.ui.live.filtereffect

import android.animation.Animator
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewParent
import com.navercorp.android.selective.common.tools.utils.AnimUtils
import kotlin.jvm.JvmStatic
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

object DragHandleManager {

    private var downX = 0f
    private var downY = 0f
    /**
     * A value of 0 means the slop has not been read yet; it is reset to 0 after each gesture, so
     * it is read again from the view's context next time.
     */
    private var touchSlop = 0
    private var rv: ExpandableRecyclerView? = null
    /**
     * Height of the resizable handle at ACTION_DOWN, used as the base that ACTION_MOVE subtracts
     * the drag distance from.
     */
    private var rvHeight = 0

    @JvmStatic
    fun onTouch(
        content: ViewParent,
        handle: View?,
        click: View?,
        event: MotionEvent,
        stateChangedListener: LiveFilterEffectRecyclerView.OnStateChangedListener?
    ): Boolean {
        // This cast throws if the parent is not a View.
        return onTouch(
            content as View,
            handle,
            click,
            event,
            stateChangedListener
        )
    }

    @JvmStatic
    fun onTouch(
        content: View,
        handle: View?,
        click: View?,
        event: MotionEvent,
        stateChangedListener: LiveFilterEffectRecyclerView.OnStateChangedListener?
    ): Boolean {
        if (touchSlop < 1) {
            touchSlop = ViewConfiguration.get(content.context).scaledTouchSlop
        }
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downX = event.rawX
                downY = event.rawY

                // The event coordinates are compared with the click view's bounds in its parent,
                // and until excludes the right and bottom edges.
                if (click != null
                    && (click.left until click.right).contains(event.x.toInt())
                    && (click.top until click.bottom).contains(event.y.toInt())
                ) {
                    click.isPressed = true
                }
                // A handle of any other type leaves rv null, which selects the translate-only
                // mode.
                rv = handle as? ExpandableRecyclerView
                rvHeight = (rv?.height ?: 0)
            }
            MotionEvent.ACTION_UP -> {
                val upX = event.rawX
                val upY = event.rawY

                // It counts as a tap only if the press survived ACTION_MOVE's slop check and the
                // finger lifts inside the bounds.
                if (click != null
                    && click.isPressed
                    && (click.left until click.right).contains(event.x.toInt())
                    && (click.top until click.bottom).contains(event.y.toInt())
                ) {
                    rv?.let {
                        if (it.isLandscape) {
                            stateChangedListener?.onStateChanged(LiveFilterEffectRecyclerView.LiveFilterEffectRecyclerViewState.CLOSE)
                        } else {
                            // A selected click view collapses to minHeight and reports INITIAL; an
                            // unselected one expands to maxHeight and reports EXPAND.
                            val toHeight =
                                if (click.isSelected)
                                    it.minHeight
                                else
                                    it.maxHeight
                            animateHeight(it, it.height, toHeight.toInt())
                            stateChangedListener?.onStateChanged(if (click.isSelected) LiveFilterEffectRecyclerView.LiveFilterEffectRecyclerViewState.INITIAL else LiveFilterEffectRecyclerView.LiveFilterEffectRecyclerViewState.EXPAND)
                        }
                    }

                    // Without a resizable handle, a tap simply closes the panel.
                    if (rv == null && stateChangedListener != null) {
                        stateChangedListener.onStateChanged(LiveFilterEffectRecyclerView.LiveFilterEffectRecyclerViewState.CLOSE)
                    }

                    downX = 0f
                    downY = 0f
                    touchSlop = 0
                    click.isPressed = false
                    rv = null
                    rvHeight = 0
                    return true
                }

                if (rv != null) {
                    val recyclerView = rv!!
                    // A translationY of 0 means the drag stayed within the resize range and never
                    // pulled the content below minHeight.
                    if (content.translationY == 0f) {
                        // Snap to the nearer state once the drag passes 30% of the expandable range
                        val toHeight =
                            if (upY > downY) {
                                // Example: with min 200 and max 600, 30% of the range is 120. On a
                                // downward release the height stays at max only if it is above
                                // 480. On an upward release it returns to min only if it is below
                                // 320. A release with no vertical movement takes the upward
                                // branch.
                                if (recyclerView.height > recyclerView.maxHeight - (recyclerView.maxHeight - recyclerView.minHeight) * 0.3f) {
                                    recyclerView.maxHeight
                                } else {
                                    recyclerView.minHeight
                                }
                            } else {
                                if (recyclerView.height < recyclerView.minHeight + (recyclerView.maxHeight - recyclerView.minHeight) * 0.3f) {
                                    recyclerView.minHeight
                                } else {
                                    recyclerView.maxHeight
                                }
                            }
                        // The listener is told the target state before the height animation
                        // starts.
                        stateChangedListener?.onStateChanged(if (toHeight.toInt() == recyclerView.maxHeight.toInt()) LiveFilterEffectRecyclerView.LiveFilterEffectRecyclerViewState.EXPAND else LiveFilterEffectRecyclerView.LiveFilterEffectRecyclerViewState.INITIAL)
                        animateHeight(recyclerView, recyclerView.height, toHeight.toInt())
                    } else {
                        // Example: with a content height of 1000, a translation above 200 closes
                        // the panel; otherwise the content springs back to 0.
                        if (content.translationY > content.height * 0.2f) {
                            stateChangedListener?.onStateChanged(LiveFilterEffectRecyclerView.LiveFilterEffectRecyclerViewState.CLOSE)
                        } else {
                            stateChangedListener?.onStateChanged(LiveFilterEffectRecyclerView.LiveFilterEffectRecyclerViewState.INITIAL)
                            animateTranslationY(content, content.translationY, 0f)
                        }
                    }

                    downX = 0f
                    downY = 0f
                    touchSlop = 0
                    click?.isPressed = false
                    rv = null
                    rvHeight = 0
                    return true
                }

                // Upward movement is clamped to 0 in translate-only mode; rv is already null here,
                // so it needs no reset.
                val dy = max(0f, upY - downY)

                downX = 0f
                downY = 0f
                touchSlop = 0
                click?.isPressed = false

                // measuredHeight / 4 is integer division; for example, 1000 gives a close
                // threshold of 250 px.
                if (dy > content.measuredHeight / 4) {
                    stateChangedListener?.onStateChanged(LiveFilterEffectRecyclerView.LiveFilterEffectRecyclerViewState.CLOSE)
                } else {
                    animateTranslationY(content, dy, 0f)
                }
            }
            MotionEvent.ACTION_MOVE -> {
                val moveX = event.rawX
                val moveY = event.rawY

                val dx = moveX - downX
                val dy = moveY - downY

                if (rv == null) {
                    // The content only ever moves downward.
                    content.translationY = max(0f, dy)
                }

                rv?.let {
                    // Dragging down shrinks the height, and the result is clamped to the min..max
                    // range. Example: with rvHeight 600, min 200 and dy 500, tempHeight is 100,
                    // the height clamps to 200, and the extra 100 becomes translationY.
                    val tempHeight = rvHeight - dy
                    val height = min(max(it.minHeight, tempHeight), it.maxHeight)
                    // The layout is requested only when the clamped height actually changes.
                    if (height.toInt() != it.height) {
                        it.layoutParams.height = height.toInt()
                        it.requestLayout()
                    }

                    content.translationY = max(0f, it.minHeight - tempHeight)
                }

                // Moving past the slop clears the press, so the following ACTION_UP is handled as
                // a drag rather than a tap.
                if (click != null && click.isPressed && (abs(dx) > touchSlop || abs(dy) > touchSlop)) {
                    click.isPressed = false
                }
            }
            // Cancel only clears state: there is no animation and no listener call, so the height
            // and translation stay where they are.
            MotionEvent.ACTION_CANCEL -> {
                downX = 0f
                downY = 0f
                touchSlop = 0
                click?.isPressed = false
                rv = null
                rvHeight = 0
            }
        }

        return true
    }

    private fun animateTranslationY(content: View, from: Float, to: Float) {
        // With a single value, ObjectAnimator starts from the current translationY, so the from
        // argument does not affect the animation.
        val animator = ObjectAnimator.ofFloat(content, View.TRANSLATION_Y, to)

        animator.apply {
            duration = 200
            interpolator = AnimUtils.easeOut

            addListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(animation: Animator) {}

                override fun onAnimationEnd(animation: Animator) {}

                override fun onAnimationStart(animation: Animator) {}

                // If the animation is cancelled, the translation jumps straight to 0.
                override fun onAnimationCancel(animation: Animator) {
                    content.translationY = 0f
                }

            })
        }

        animator.start()
    }

    /**
     * Writes layoutParams.height on every frame from the from value to the to value over 200 ms,
     * and jumps to the to value if cancelled.
     */
    fun animateHeight(rv: View, from: Int, to: Int) {
        val animator = ValueAnimator.ofInt(from, to)

        animator.apply {
            duration = 200
            interpolator = AnimUtils.easeOut

            addListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(animation: Animator) {}

                override fun onAnimationEnd(animation: Animator) {}

                override fun onAnimationStart(animation: Animator) {}

                override fun onAnimationCancel(animation: Animator) {
                    rv.layoutParams.height = to
                    rv.requestLayout()
                }
            })

            addUpdateListener { animation ->
                rv.layoutParams.height = animation.animatedValue as? Int ?: from
                rv.requestLayout()
            }
        }

        animator.start()
    }
}
