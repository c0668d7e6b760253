/*
 * Emits into a flow the subtitle status result that the replay API returns for one video id.
 */
package com.navercorp.android.selective.livecommerceviewer.data.replay

import com.navercorp.android.selective.livecommerceviewer.data.common.api.sandbox.ShoppingLiveViewerSandBoxRetrofit
import com.navercorp.android.selective.livecommerceviewer.data.replay.model.ShoppingLiveSubtitleResult
import kotlinx.coroutines.flow.FlowCollector

/**
 * The request finishes before emit runs, so an exception from it reaches the collector and nothing
 * is emitted.
 */
suspend fun FlowCollector<ShoppingLiveSubtitleResult>.emitSubtitleValid(videoId: Long) = emit(ShoppingLiveViewerSandBoxRetrofit.replayApi.requestSubtitleValid(videoId))
