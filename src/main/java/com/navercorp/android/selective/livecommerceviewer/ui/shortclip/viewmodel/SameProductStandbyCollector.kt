/*
 * Turns each related-broadcast result into a SameProductStandby entry or null and emits it to the
 * wrapped collector, one value per upstream item. SameProductStandbyFlow drives it.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.shortclip.viewmodel

import com.navercorp.android.selective.livecommerceviewer.config.ShoppingLiveViewerSdkConfigsManager
import com.navercorp.android.selective.livecommerceviewer.data.shortclip.model.ShoppingLiveViewerShortClipRelatedBroadcastResult
import com.navercorp.android.selective.livecommerceviewer.data.shortclip.model.ShoppingLiveViewerShortClipRelatedLiveType
import com.navercorp.android.selective.livecommerceviewer.tools.extension.isNotNullOrBlank
import com.navercorp.android.selective.livecommerceviewer.tools.extension.isTrue
import com.navercorp.android.selective.livecommerceviewer.tools.extension.parseDate

import kotlinx.coroutines.flow.FlowCollector

/**
 * ShoppingLiveViewerShortClipViewModel > initRelatedLiveTypeListInfo
 */
internal class SameProductStandbyCollector(
    private val collector: FlowCollector<ShoppingLiveViewerShortClipRelatedLiveType.SameProductStandby?>
) : FlowCollector<ShoppingLiveViewerShortClipRelatedBroadcastResult?> {
    override suspend fun emit(value: ShoppingLiveViewerShortClipRelatedBroadcastResult?) {
        collector.emit(
            if (!ShoppingLiveViewerSdkConfigsManager.isExternalViewer() && value?.isStandby().isTrue) {
                // The expected start date goes through parseDate only when present, otherwise it
                // stays null. The second argument records whether linkUrl passes isNotNullOrBlank.
                ShoppingLiveViewerShortClipRelatedLiveType.SameProductStandby(
                    value?.expectedStartDate?.let { it.parseDate() },
                    value?.linkUrl.isNotNullOrBlank()
                )
            } else {
                // Results that do not qualify still emit null, so downstream receives one value
                // per upstream item.
                null
            }
        )
    }
}
