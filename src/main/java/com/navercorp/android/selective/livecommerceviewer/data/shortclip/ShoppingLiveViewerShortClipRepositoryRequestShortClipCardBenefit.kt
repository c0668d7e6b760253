/*
 * Fetches card benefit data for one short clip from the sandbox short-clip API and forwards the
 * result unchanged to the caller's flow collector.
 */
package com.navercorp.android.selective.livecommerceviewer.data.shortclip

import com.navercorp.android.selective.livecommerceviewer.data.common.api.sandbox.ShoppingLiveViewerSandBoxRetrofit
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerCardBenefitResult

import kotlinx.coroutines.flow.FlowCollector

class ShoppingLiveViewerShortClipRepositoryRequestShortClipCardBenefit(
    private val shortClipId: Long,
) {
    suspend fun emitTo(
        collector: FlowCollector<ShoppingLiveViewerCardBenefitResult>
    ) {
        ShoppingLiveViewerSandBoxRetrofit
            .shortClipApi
            .requestShortClipCardBenefit(
                shortClipId = shortClipId,
            )
            .also { collector.emit(it) }
    }
}
