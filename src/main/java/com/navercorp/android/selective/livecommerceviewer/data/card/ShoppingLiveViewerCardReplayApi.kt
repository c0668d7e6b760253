/*
 * Declares the Retrofit endpoints a replay card uses: broadcast info, the broadcast's counts, and
 * video info looked up by vid. All three are suspend functions that return parsed results
 * directly, so a failed request surfaces as an exception from the call.
 */
package com.navercorp.android.selective.livecommerceviewer.data.card

import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerVideoInfoResult
import com.navercorp.android.selective.livecommerceviewer.data.common.model.liveinforesult.ShoppingLiveViewerLiveInfoResult
import com.navercorp.android.selective.livecommerceviewer.data.replay.model.ShoppingLiveViewerReplayCountResult

import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

interface ShoppingLiveViewerCardReplayApi {
    @GET("v1/broadcast/{broadcastId}?needTimeMachine=true")
    suspend fun requestLiveInfo(@Path("broadcastId") liveId: Long, @Query("tr") tr: String): ShoppingLiveViewerLiveInfoResult

    @GET("v1/broadcast/{broadcastId}/counts")
    suspend fun requestReplayCount(@Path("broadcastId") liveId: Long): ShoppingLiveViewerReplayCountResult

    /**
     * vid is sent as a String query parameter, unlike the Long path ids used above.
     */
    @GET("v1/video/video-info")
    suspend fun requestVideoInfo(@Query("vid") vid: String): ShoppingLiveViewerVideoInfoResult
}
