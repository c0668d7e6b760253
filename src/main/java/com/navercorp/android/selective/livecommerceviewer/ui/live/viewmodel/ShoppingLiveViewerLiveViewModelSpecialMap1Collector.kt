/*
 * Turns each incoming status into a signal: Unit when isCloseDrawer() is true, and null otherwise.
 * The downstream collector therefore receives exactly one value for each upstream status, in the
 * same order.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.live.viewmodel

import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveStatus
import com.navercorp.android.selective.livecommerceviewer.tools.extension.isTrue
import kotlinx.coroutines.flow.FlowCollector

/**
 * isCloseDrawer가 true이면 Unit, 아니면 null을 하위 collector로 내보낸다.
 */
public class ShoppingLiveViewerLiveViewModelSpecialMap1Collector(
    private val downstream: FlowCollector<Unit?>,
) : FlowCollector<ShoppingLiveStatus?> {
    override suspend fun emit(value: ShoppingLiveStatus?) {
        val status: ShoppingLiveStatus? = value
        // A null status yields a null Boolean before isTrue is applied, and the emitted value is
        // Unit only when isTrue reports true.
        downstream.emit(if (status?.isCloseDrawer().isTrue()) Unit else null)
    }
}
