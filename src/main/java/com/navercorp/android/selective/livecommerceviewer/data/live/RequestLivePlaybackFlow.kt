/*
 * Wraps one live playback request in a cold flow: nothing is sent until the flow is collected, and
 * each new collection sends the request again.
 */
package com.navercorp.android.selective.livecommerceviewer.data.live

import com.navercorp.android.selective.livecommerceviewer.data.common.api.sandbox.ShoppingLiveViewerSandBoxRetrofit
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveVideoPlayBackResult
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

internal fun requestLivePlaybackFlow(liveId: Long): Flow<ShoppingLiveVideoPlayBackResult> =
    flow {
        val result =
            ShoppingLiveViewerSandBoxRetrofit
                .liveApi
                .requestLivePlayback(
                    liveId,
                )

        // The flow emits once and then completes; if the request throws, the error goes to the
        // collector instead.
        emit(result)
    }
