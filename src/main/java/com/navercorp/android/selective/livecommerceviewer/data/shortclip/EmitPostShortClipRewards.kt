/*
 * Posts a short-clip reward request for a live ID and emits the parsed reward result into the
 * calling flow, so the caller builds the request body beforehand.
 */
package com.navercorp.android.selective.livecommerceviewer.data.shortclip

import com.navercorp.android.selective.livecommerceviewer.data.common.api.sandbox.ShoppingLiveViewerSandBoxRetrofit
import com.navercorp.android.selective.livecommerceviewer.data.shortclip.model.rewards.ShortClipRewardResult
import kotlinx.coroutines.flow.FlowCollector
import okhttp3.RequestBody

internal suspend inline fun FlowCollector<ShortClipRewardResult>.emitPostShortClipRewards(
    liveId: Long,
    body: RequestBody,
) {
    // A single value is emitted only after the post returns; if the call throws, the flow fails
    // without emitting.
    emit(
        ShoppingLiveViewerSandBoxRetrofit.shortClipApi.requestPostShortClipRewards(
            liveId,
            body,
        )
    )
}
