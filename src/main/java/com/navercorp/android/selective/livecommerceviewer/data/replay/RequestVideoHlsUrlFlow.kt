/*
 * Emits into a flow the playback result that the replay API returns for one video sequence string.
 */
package com.navercorp.android.selective.livecommerceviewer.data.replay

import com.navercorp.android.selective.livecommerceviewer.data.common.api.sandbox.ShoppingLiveViewerSandBoxRetrofit
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveVideoPlayBackResult
import kotlinx.coroutines.flow.FlowCollector

/**
 * The request finishes before emit runs, so a failed request emits nothing.
 */
suspend fun FlowCollector<ShoppingLiveVideoPlayBackResult>.emitVideoHlsUrl(videoSeq: String) = emit(ShoppingLiveViewerSandBoxRetrofit.replayApi.requestVideoHlsUrl(videoSeq))
