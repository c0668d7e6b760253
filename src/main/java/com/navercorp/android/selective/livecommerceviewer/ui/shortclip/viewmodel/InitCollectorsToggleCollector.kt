/*
 * Maps each short clip status to a Boolean and passes it to a downstream collector, which
 * InitCollectorsToggleFlow supplies.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.shortclip.viewmodel

import com.navercorp.android.selective.livecommerceviewer.data.shortclip.model.ShoppingLiveViewerShortClipStatus
import com.navercorp.android.selective.livecommerceviewer.tools.extension.isNotTrue
import kotlinx.coroutines.flow.FlowCollector

internal class InitCollectorsToggleCollector(private val collector: FlowCollector<Boolean?>) :
    FlowCollector<ShoppingLiveViewerShortClipStatus?> {
    public override suspend fun emit(value: ShoppingLiveViewerShortClipStatus?) {
        // A null status skips isTogglePossible, so isNotTrue receives null.
        collector.emit(value?.isTogglePossible().isNotTrue())
    }
}
