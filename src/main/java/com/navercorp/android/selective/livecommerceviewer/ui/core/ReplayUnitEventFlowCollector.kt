package com.navercorp.android.selective.livecommerceviewer.ui.core

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.filterNotNull

/**
 * 리플레이 viewer 의 Unit 이벤트 flow 수집 컨테이너.
 * flow 에서 null 이 아닌 이벤트만 최신 값 기준으로 수집해 [ReplayUnitEventCollector](view) 로 전달한다.
 */
internal class ReplayUnitEventFlowCollector(
    private val flow: Flow<Unit?>,
    private val view: ShoppingLiveViewerFullTypeView,
) {

    suspend fun collect() {
        // Null emissions are skipped, so only Unit reaches the view, and a newer event cancels an
        // unfinished handler.
        flow.filterNotNull().collectLatest(
            ReplayUnitEventCollector(view),
        )
    }
}
