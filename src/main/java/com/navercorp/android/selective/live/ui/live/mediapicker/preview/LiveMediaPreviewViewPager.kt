package com.navercorp.android.selective.live.ui.live.mediapicker.preview

import android.content.Context
import android.annotation.SuppressLint
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.viewpager.widget.ViewPager

/**
 * ViewPager whose touch handling absorbs exceptions, so a failing event is dropped instead of
 * crashing the screen.
 */
class LiveMediaPreviewViewPager : ViewPager {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        try {
            return super.onInterceptTouchEvent(ev)
        } catch (e: Exception) {
            // Exceptions are swallowed and the event is reported as not intercepted
        }
        // Reached only when the superclass call threw.
        return false
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(ev: MotionEvent?): Boolean {
        try {
            return super.onTouchEvent(ev)
        } catch (e: Exception) {
            // Exceptions are swallowed and the event is reported as not handled
        }
        return false
    }
}
