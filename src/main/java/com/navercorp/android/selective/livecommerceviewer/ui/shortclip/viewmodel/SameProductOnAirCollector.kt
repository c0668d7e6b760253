/*
 * Turns each related-broadcast result into SameProductOnAir or null and emits exactly one value
 * per upstream item to the wrapped collector. SameProductOnAirFlow drives it by collecting
 * upstream with it.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.shortclip.viewmodel

import com.navercorp.android.selective.livecommerceviewer.config.ShoppingLiveViewerSdkConfigsManager
import com.navercorp.android.selective.livecommerceviewer.data.shortclip.model.ShoppingLiveViewerShortClipRelatedBroadcastResult
import com.navercorp.android.selective.livecommerceviewer.data.shortclip.model.ShoppingLiveViewerShortClipRelatedLiveType
import com.navercorp.android.selective.livecommerceviewer.tools.extension.isTrue

import kotlinx.coroutines.flow.FlowCollector

/**
 * ShoppingLiveViewerShortClipViewModel > initRelatedLiveTypeListInfo
 */
internal class SameProductOnAirCollector(
    private val collector: FlowCollector<ShoppingLiveViewerShortClipRelatedLiveType.SameProductOnAir?>
) : FlowCollector<ShoppingLiveViewerShortClipRelatedBroadcastResult?> {
    override suspend fun emit(value: ShoppingLiveViewerShortClipRelatedBroadcastResult?) {
        collector.emit(
            if (!ShoppingLiveViewerSdkConfigsManager.isExternalViewer() && value?.isOnAir().isTrue) {
                ShoppingLiveViewerShortClipRelatedLiveType.SameProductOnAir
            } else {
                // Emitting null instead of skipping gives downstream a value for every upstream
                // item, including ones that do not qualify.
                null
            }
        )
    }
}
