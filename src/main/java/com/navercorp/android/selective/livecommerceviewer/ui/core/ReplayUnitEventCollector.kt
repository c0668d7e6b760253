package com.navercorp.android.selective.livecommerceviewer.ui.core

/**
 * 리플레이 viewer 의 Unit 이벤트 flow 수집 action.
 * `Unit` 이벤트를 받으면 [ShoppingLiveViewerFullTypeView.onReplayUnitEvent] 를 호출한다.
 */
internal class ReplayUnitEventCollector(
    private val view: ShoppingLiveViewerFullTypeView,
) : suspend (Unit) -> Unit {

    /**
     * The Unit payload carries no data, so each emission means one onReplayUnitEvent call.
     */
    override suspend fun invoke(value: Unit) {
        view.onReplayUnitEvent()
    }
}
