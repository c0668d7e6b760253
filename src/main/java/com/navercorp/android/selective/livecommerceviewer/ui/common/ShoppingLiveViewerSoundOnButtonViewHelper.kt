/*
 * Lazily inflates a sound-on button from a ViewStub that the listener supplies, toggles its
 * visibility, and classifies touches forwarded through handleTouchEvent. A down inside
 * buttonLayout records downPosition. While it is set, each later forwarded event notifies
 * onTouchEvent, and an up within the system touch slop also reports onAreaClicked; the up then
 * clears tracking. The root's own touch listener notifies only while nothing is tracked and never
 * consumes the event.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common

import android.annotation.SuppressLint
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewStub

import com.navercorp.android.selective.livecommerceviewer.databinding.LayoutShoppingLiveViewerSoundOnButtonBinding
import com.navercorp.android.selective.livecommerceviewer.tools.extension.applyVisibleIfSet
import com.navercorp.android.selective.livecommerceviewer.tools.extension.isTouchInside
import com.navercorp.android.selective.livecommerceviewer.tools.extension.isTrue

import kotlin.math.abs

internal class ShoppingLiveViewerSoundOnButtonViewHelper(
    val listener: Listener
) {
    private var binding: LayoutShoppingLiveViewerSoundOnButtonBinding? = null

    /**
     * Set only by a down inside buttonLayout and cleared only by an up, so a non-null value means
     * a press on the button is in progress.
     */
    private var downPosition: Pair<Float, Float>? = null

    @SuppressLint("ClickableViewAccessibility")
    private fun inflateIfNeeded() {
        if (binding == null) {
            binding = LayoutShoppingLiveViewerSoundOnButtonBinding.bind(listener.viewStub().inflate()).apply {
                root.setOnTouchListener(::onRootTouch)
            }
        }
    }

    private fun onRootTouch(view: View, event: MotionEvent): Boolean {
        if (downPosition == null) {
            listener.onTouchEvent()
        }
        // Returning false leaves the event unconsumed, so it can still reach the views under the
        // root.
        return false
    }

    // 누른 위치에서 touch slop 이내에서 손을 뗐으면 클릭으로 본다
    private fun isClick(event: MotionEvent): Boolean {
        val psn = downPosition ?: return false
        val touchSlop = ViewConfiguration.get(listener.viewStub().context).scaledTouchSlop
        // Example with a slop of 8 px: a down at (100, 200) and an up at (105, 203) differ by 5
        // and 3, so this counts as a click; a move event never does.
        return event.action == MotionEvent.ACTION_UP && (abs(event.x - psn.first) <= touchSlop && abs(event.y - psn.second) <= touchSlop)
    }

    fun handleTouchEvent(event: MotionEvent) {
        if (binding?.buttonLayout?.isTouchInside(event.x, event.y).isTrue && event.action == MotionEvent.ACTION_DOWN) {
            downPosition = Pair(event.x, event.y)
        } else if (downPosition != null) {
            if (isClick(event)) {
                listener.onAreaClicked(intArrayOf(event.x.toInt(), event.y.toInt()))
            }
            listener.onTouchEvent()
            if (event.action == MotionEvent.ACTION_UP) {
                downPosition = null
            }
        }
    }

    fun updateVisibility(isVisible: Boolean) {
        // Inflation happens only for a show, so hiding before the first show leaves binding null
        // and the block below does nothing.
        if (isVisible) inflateIfNeeded()
        binding?.apply {
            root.applyVisibleIfSet(isVisible)
            buttonLayout.applyVisibleIfSet(isVisible)
        }
    }

    interface Listener {
        fun viewStub(): ViewStub
        fun onTouchEvent()
        fun onAreaClicked(areaPosition: IntArray)
    }
}
