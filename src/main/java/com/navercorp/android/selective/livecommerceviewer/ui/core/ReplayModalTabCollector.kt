package com.navercorp.android.selective.livecommerceviewer.ui.core

import com.navercorp.android.selective.livecommerceviewer.ui.common.modalpager.ShoppingLiveViewerModalPagerTab

/**
 * 리플레이 viewer 의 modal 탭 flow 수집 action.
 * 수집된 ShoppingLiveViewerModalPagerTab 를 [ShoppingLiveViewerFullTypeView.onModalPagerTabSelected] 로 전달한다.
 */
internal class ReplayModalTabCollector(
    private val view: ShoppingLiveViewerFullTypeView,
) : suspend (ShoppingLiveViewerModalPagerTab) -> Unit {

    /**
     * Called once for each non-null tab that passes the flow filter, and the tab is passed to the
     * view unchanged.
     */
    override suspend fun invoke(value: ShoppingLiveViewerModalPagerTab) {
        view.actionShowModalPager(value)
    }
}
