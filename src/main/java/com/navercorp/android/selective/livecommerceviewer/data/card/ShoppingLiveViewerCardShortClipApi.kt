/*
 * Declares the Retrofit endpoints for short clip cards: clip info, clip counts and video info.
 * Retrofit fills each relative path from the annotated parameters and resolves it against the base
 * URL of the instance that builds this interface.
 */
package com.navercorp.android.selective.livecommerceviewer.data.card

import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerVideoInfoResult
import com.navercorp.android.selective.livecommerceviewer.data.shortclip.model.ShoppingLiveViewerShortClipCountResult
import com.navercorp.android.selective.livecommerceviewer.data.shortclip.model.ShoppingLiveViewerShortClipResult

import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

interface ShoppingLiveViewerCardShortClipApi {

    /**
     * The shortClipId argument replaces the {shortclipId} placeholder in the path, and tr is sent
     * as a query parameter.
     */
    @GET("v1/shortclip/{shortclipId}")
    suspend fun requestShortClipInfo(
        @Path("shortclipId") shortClipId: Long,
        @Query("tr") tr: String,
    ): ShoppingLiveViewerShortClipResult

    @GET("v1/shortclip/{shortclipId}/counts")
    suspend fun requestShortClipCount(
        @Path("shortclipId") shortClipId: Long,
    ): ShoppingLiveViewerShortClipCountResult

    /**
     * The vid is sent as a query parameter rather than in the path.
     */
    @GET("v1/video/video-info")
    suspend fun requestVideoInfo(
        @Query("vid") vid: String,
    ): ShoppingLiveViewerVideoInfoResult
}
