/*
 * Keeps the category list's parent from taking over touch gestures, so the list can handle its own
 * scrolling.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common.contents

import android.view.MotionEvent

import androidx.recyclerview.widget.RecyclerView

import com.navercorp.android.selective.livecommerceviewer.ui.common.listener.ShoppingLiveViewerDefaultOnItemTouchListener

internal class CategoriesTouchListener(
    private val rvCategories: RecyclerView,
) : ShoppingLiveViewerDefaultOnItemTouchListener() {

    override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
        /* Keep the parent from intercepting touches while the category list is handled */
        rvCategories.parent.requestDisallowInterceptTouchEvent(true)
        // Returning false never intercepts, so the RecyclerView still handles the event normally;
        // only the parent's interception is blocked.
        return false
    }
}
