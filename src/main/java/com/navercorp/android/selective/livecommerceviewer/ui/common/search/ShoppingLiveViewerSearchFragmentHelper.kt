package com.navercorp.android.selective.livecommerceviewer.ui.common.search

/**
 * 검색 Fragment 내부에서 사용하는 Helper Interface
 */
interface ShoppingLiveViewerSearchFragmentHelper {
    /**
     * Does nothing by default, so implementers override it only if needed.
     */
    fun onLifecycleEvent(event: ShoppingLiveViewerLifecycleEvent) = Unit
}
