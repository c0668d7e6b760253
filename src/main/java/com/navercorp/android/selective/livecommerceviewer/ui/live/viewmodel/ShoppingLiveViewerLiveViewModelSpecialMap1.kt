/*
 * Wraps a Flow of ShoppingLiveStatus? as a Flow of Unit?, mapping each status through the
 * SpecialMap1 collector as it arrives. Nothing runs until collect is called, and each call to
 * collect starts a new collection of the upstream flow.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.live.viewmodel

import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveStatus
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * 방송 상태 Flow를 drawer 닫기 이벤트(Unit 또는 null) Flow로 변환한다.
 */
public class ShoppingLiveViewerLiveViewModelSpecialMap1(private val upstream: Flow<ShoppingLiveStatus?>) :
    Flow<Unit?> {
    override suspend fun collect(collector: FlowCollector<Unit?>) {
        upstream.collect(ShoppingLiveViewerLiveViewModelSpecialMap1Collector(collector))
    }
}
