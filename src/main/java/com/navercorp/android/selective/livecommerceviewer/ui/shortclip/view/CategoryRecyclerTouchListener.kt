package com.navercorp.android.selective.livecommerceviewer.ui.shortclip.view

import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView
import com.navercorp.android.selective.livecommerceviewer.ui.common.listener.ShoppingLiveViewerDefaultOnItemTouchListener

/**
 * Recycler view가 내에서 이벤트를 처리할 수 있도록 부모 뷰에서 인터셉트하지 않도록 설정하는 리스너
 */
class CategoryRecyclerTouchListener(
    private val recyclerView: RecyclerView,
) : ShoppingLiveViewerDefaultOnItemTouchListener() {

    override fun onInterceptTouchEvent(
        rv: RecyclerView,
        e: MotionEvent
    ): Boolean {
        // Recycler view가 이벤트를 처리할 수 있도록 부모 뷰에서 인터셉트하지 않도록 설정
        recyclerView.parent.requestDisallowInterceptTouchEvent(true)
        // Returning false lets the RecyclerView and its children handle the touch.
        return false
    }
}
