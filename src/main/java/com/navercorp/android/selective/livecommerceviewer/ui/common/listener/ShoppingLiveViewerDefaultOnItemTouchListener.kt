/*
 * Pass-through RecyclerView.OnItemTouchListener that never claims a gesture. Subclasses override
 * single callbacks to observe or take over touches.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common.listener

import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView

open class ShoppingLiveViewerDefaultOnItemTouchListener : RecyclerView.OnItemTouchListener {
    override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
        // Returning false keeps the RecyclerView handling the gesture, so this listener's
        // onTouchEvent is not called for it.
        return false
    }

    override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {
    }

    override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {
    }
}
