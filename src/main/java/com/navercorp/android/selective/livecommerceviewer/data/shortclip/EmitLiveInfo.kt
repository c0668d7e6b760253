/*
 * Fetches live broadcast info for one live ID through the sandbox short-clip API and emits it into
 * the calling flow's collector.
 */
package com.navercorp.android.selective.livecommerceviewer.data.shortclip

import com.navercorp.android.selective.livecommerceviewer.data.common.api.sandbox.ShoppingLiveViewerSandBoxRetrofit
import com.navercorp.android.selective.livecommerceviewer.data.common.model.liveinforesult.ShoppingLiveViewerLiveInfoResult
import kotlinx.coroutines.flow.FlowCollector

internal suspend inline fun FlowCollector<ShoppingLiveViewerLiveInfoResult>.emitLiveInfo(
  liveId: Long,
) {
  // The request suspends until it returns, and an exception from it propagates before anything is
  // emitted.
  emit(ShoppingLiveViewerSandBoxRetrofit.shortClipApi.requestLiveInfo(liveId))
}
