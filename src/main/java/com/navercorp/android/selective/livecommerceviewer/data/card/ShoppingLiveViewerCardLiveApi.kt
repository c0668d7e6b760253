/*
 * Declares the Retrofit endpoints a live card uses. Playback info comes back as an RxJava Single,
 * while chat history, extras and broadcast info are suspend calls that return the parsed result
 * directly. Paths are relative to the base URL of whichever Retrofit instance creates this
 * interface.
 */
package com.navercorp.android.selective.livecommerceviewer.data.card

import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveVideoPlayBackResult
import com.navercorp.android.selective.livecommerceviewer.data.common.model.liveinforesult.ShoppingLiveViewerLiveInfoResult
import com.navercorp.android.selective.livecommerceviewer.data.live.model.chat.ShoppingLiveViewerLiveChatListResult
import com.navercorp.android.selective.livecommerceviewer.data.live.model.extraresult.ShoppingLiveExtraResult

import io.reactivex.Single

import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

interface ShoppingLiveViewerCardLiveApi {
    /**
     * needTimeMachine=true is part of the path string, so every call sends it.
     */
    @Deprecated("requestPlayback 사용해주세요")
    @GET("v2/broadcast/{id}/play-info?needTimeMachine=true")
    fun requestRxPlayback(
        @Path("id") liveId: Long,
    ): Single<ShoppingLiveVideoPlayBackResult>

    /**
     * next is passed through unchanged as a query value; size defaults to 30 when a caller leaves
     * it out, as the repository does.
     */
    @GET("v1/broadcast/{id}/recent-comments")
    suspend fun requestLiveChatList(
        @Path("id") liveId: Long,
        @Query("next") next: Long,
        @Query("size") size: Int = 30
    ): ShoppingLiveViewerLiveChatListResult

    /**
     * All four query values are required. Retrofit's default conversion sends the Boolean flags as
     * the text true or false.
     */
    @GET("v3/broadcast/{id}/extras")
    suspend fun requestLiveExtras(
        @Path("id") liveId: Long,
        @Query("statUniqueId") statUniqueId: String,
        @Query("extraCount") extraCount: Boolean,
        @Query("polling") polling: Boolean,
        @Query("tr") tr: String
    ): ShoppingLiveExtraResult

    /**
     * Same path and parameters as requestLiveInfo in ShoppingLiveViewerCardReplayApi.
     */
    @GET("v1/broadcast/{broadcastId}?needTimeMachine=true")
    suspend fun requestLiveInfo(@Path("broadcastId") liveId: Long, @Query("tr") tr: String): ShoppingLiveViewerLiveInfoResult
}
