/*
 * Maps each short clip result from upstream to one Boolean saying whether related lives are shown,
 * and forwards it to the wrapped collector.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.shortclip.viewmodel

import com.navercorp.android.selective.livecommerceviewer.data.shortclip.model.ShoppingLiveViewerShortClipResult
import com.navercorp.android.selective.livecommerceviewer.tools.extension.isTrue

import kotlinx.coroutines.flow.FlowCollector

/**
 * ShoppingLiveViewerShortClipViewModel > initRelatedLiveTypeListInfo
 */
internal class RelatedLiveTypeShowCollector(
    private val collector: FlowCollector<Boolean>
) :
    FlowCollector<ShoppingLiveViewerShortClipResult?> {
    override suspend fun emit(value: ShoppingLiveViewerShortClipResult?) {
        // isTrue turns the nullable status chain into the non-null Boolean that the downstream
        // collector needs. Each upstream item causes exactly one emit.
        collector.emit(value?.status?.isShowRelatedLive().isTrue)
    }
}
