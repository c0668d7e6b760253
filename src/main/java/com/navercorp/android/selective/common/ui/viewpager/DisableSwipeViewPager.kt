/*
 * A ViewPager whose pages cannot be swiped: it never claims touch events for itself, so children
 * keep receiving them, while its own drag handling is starved of move events.
 */
package com.navercorp.android.selective.common.ui.viewpager

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.viewpager.widget.ViewPager

class DisableSwipeViewPager(
    context: Context, attrs: AttributeSet
) : ViewPager(context, attrs) {

    /**
     * 스크롤 방지
     *
     * @param ev MotionEvent.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        // Move events never reach the pager, so a drag never starts; other actions still pass
        // through the superclass intercept and touch handlers.
        if (ev.actionMasked != MotionEvent.ACTION_MOVE) {
            ev.apply {
                if (super.onInterceptTouchEvent(this)) {
                    super.onTouchEvent(this)
                }
            }
        }

        return false
    }

    /**
     * 터치 방지
     *
     * @param ev MotionEvent.
     */
    override fun onTouchEvent(ev: MotionEvent?): Boolean {
        return false
    }

}
