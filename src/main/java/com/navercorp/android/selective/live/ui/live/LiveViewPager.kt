/*
 * A ViewPager whose touch paging can be switched off through enableSwipe. While swiping is on,
 * each touch it handles is also posted on the message bus.
 */
package com.navercorp.android.selective.live.ui.live

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent

import androidx.viewpager.widget.ViewPager

import com.navercorp.android.selective.live.ui.live.overlay.core.OverlayConstants
import com.navercorp.android.selective.live.ui.live.overlay.util.IMessageBusModel

class LiveViewPager(context: Context, attrs: AttributeSet) : ViewPager(context, attrs), IMessageBusModel {

    /**
     * Set from outside; when false the pager never claims move events and consumes no touches
     * itself.
     */
    var enableSwipe = true
    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        return if (enableSwipe) {
            super.onInterceptTouchEvent(ev)
        } else {
            // With swipe off, non-move events that the base pager would intercept are still passed
            // to the base touch handling, yet false is returned so children keep receiving the
            // gesture.
            if (ev.actionMasked != MotionEvent.ACTION_MOVE && super.onInterceptTouchEvent(ev)) {
                super.onTouchEvent(ev)
            }
            return false
        }
    }

    override fun onTouchEvent(ev: MotionEvent?): Boolean {
        return if (enableSwipe) {
            // The raw event goes to the message bus before the base pager handles it.
            sendMessage(OverlayConstants.Message.MESSAGE_WHAT_ON_TOUCH_SWIPE_ENABLED, ev)
            return super.onTouchEvent(ev)
        } else {
            false
        }
    }
}
