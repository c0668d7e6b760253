/*
 * Holds the state that the pager fragment and its adapter share for one viewer page: a stable id
 * for the adapter, the request that builds the page, a weak link to the page's fragment, its
 * exposure ratio and whether it is selected. The adapter sets the link when it builds the page,
 * and the pager pushes scroll offsets through setScrollOffset so they reach that fragment.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common.pager

import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerRequestInfo
import com.navercorp.android.selective.livecommerceviewer.ui.common.ShoppingLiveViewerFragment

import java.lang.ref.WeakReference

internal class PagerItemInfo(
    internal val itemId: Long,
    internal val requestInfo: ShoppingLiveViewerRequestInfo,
) {
    /**
     * Weak, so this record does not keep a destroyed fragment alive; get() can return null once it
     * has been collected.
     */
    internal var fragmentRef: WeakReference<ShoppingLiveViewerFragment>? = null

    internal val viewerId = requestInfo.viewerId

    /**
     * Stays NaN until the first scroll update reaches this item. The pager treats any NaN entry as
     * a sign that a selection did not come from a swipe.
     */
    internal var scrollOffset = Float.NaN

    internal var selected = false

    // Stores the value and passes it on to the attached fragment while it is still alive.
    fun setScrollOffset(value: Float) {
        scrollOffset = value
        fragmentRef?.get()?.setExposureRatio(value)
    }

    fun setFragmentRef(fragmentRef: WeakReference<ShoppingLiveViewerFragment>?) {
        this.fragmentRef = fragmentRef
    }

    fun setSelected(selected: Boolean) {
        this.selected = selected
    }

    fun getFragmentRef(): WeakReference<ShoppingLiveViewerFragment>? { return fragmentRef }

    fun getItemId(): Long { return itemId }

    fun getRequestInfo(): ShoppingLiveViewerRequestInfo { return requestInfo }

    fun getScrollOffset(): Float { return scrollOffset }

    fun isSelected(): Boolean { return selected }

    fun getViewerId(): Long { return viewerId }

    override fun toString(): String {
        return "PagerItemInfo[$itemId, $viewerId, $scrollOffset, $selected]"
    }
}
