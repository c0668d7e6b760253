package com.navercorp.android.selective.livecommerceviewer.ui.core

import com.navercorp.android.selective.livecommerceviewer.ui.common.modalpager.ShoppingLiveViewerModalPagerTab
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.filterNotNull

/**
 * 리플레이 viewer 의 modal 탭 flow 수집 컨테이너.
 * flow 에서 null 이 아닌 값만 최신 값 기준으로 수집해 [ReplayModalTabCollector](view) 로 전달한다.
 */
internal class ReplayModalTabFlowCollector(
    private val flow: Flow<ShoppingLiveViewerModalPagerTab?>,
    private val view: ShoppingLiveViewerFullTypeView,
) {

    suspend fun collect() {
        // Null tabs never reach the view, and a newer tab cancels an unfinished delivery. This
        // call suspends until the flow completes.
        flow.filterNotNull().collectLatest(
            ReplayModalTabCollector(view),
        )
    }
}
