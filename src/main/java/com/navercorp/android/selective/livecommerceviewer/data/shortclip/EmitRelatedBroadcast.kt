/*
 * Fetches broadcasts related to a live ID through the sandbox short-clip API and emits the result
 * into the calling flow's collector.
 */
package com.navercorp.android.selective.livecommerceviewer.data.shortclip

import com.navercorp.android.selective.livecommerceviewer.data.common.api.sandbox.ShoppingLiveViewerSandBoxRetrofit
import com.navercorp.android.selective.livecommerceviewer.data.shortclip.model.ShoppingLiveViewerShortClipRelatedBroadcastResult
import kotlinx.coroutines.flow.FlowCollector

internal suspend inline fun FlowCollector<ShoppingLiveViewerShortClipRelatedBroadcastResult>.emitRelatedBroadcast(
  liveId: Long,
) {
  // Being inline, this emit runs inside the caller's flow builder.
  emit(ShoppingLiveViewerSandBoxRetrofit.shortClipApi.requestRelatedBroadcast(liveId))
}
