/*
 * Two view lifecycle points passed to the search fragment helper's onLifecycleEvent.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common.search

/**
 * 생명주기 이벤트
 */
enum class ShoppingLiveViewerLifecycleEvent {
    ON_VIEW_CREATED,
    ON_DESTROY_VIEW,
}
