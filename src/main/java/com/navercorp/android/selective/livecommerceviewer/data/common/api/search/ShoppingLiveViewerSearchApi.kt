/*
 * Declares the Retrofit endpoints for viewer search: a standby fetch, paged searches over live
 * broadcasts and short clips, and saving or deleting recent keywords. Every method suspends, so
 * callers must run it inside a coroutine.
 */
package com.navercorp.android.selective.livecommerceviewer.data.common.api.search

import com.navercorp.android.selective.livecommerceviewer.data.common.model.search.ShoppingLiveViewerLiveSearchResult
import com.navercorp.android.selective.livecommerceviewer.data.common.model.search.ShoppingLiveViewerSearchStandbyResult
import com.navercorp.android.selective.livecommerceviewer.data.common.model.search.ShoppingLiveViewerShortClipSearchResult

import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface ShoppingLiveViewerSearchApi {

    /**
     * Takes no arguments and, unlike the two paged searches, returns a non-null result.
     */
    @GET("v1/components/search")
    suspend fun requestSearchStandby(): ShoppingLiveViewerSearchStandbyResult

    /**
     * The query, next cursor and page size all go out as URL query parameters, and the nullable
     * result must be handled by callers.
     */
    @GET("v1/components/broadcast/search")
    suspend fun requestSearchLive(
        @Query("query") query: String,
        @Query("next") next: Long,
        @Query("size") size: Int,
    ): ShoppingLiveViewerLiveSearchResult?

    @GET("v1/components/shortclip/search")
    suspend fun requestSearchShortClip(
        @Query("query") query: String,
        @Query("next") next: Long,
        @Query("size") size: Int,
    ): ShoppingLiveViewerShortClipSearchResult?

    @POST("v1/components/search/recent-keyword")
    suspend fun requestRecentKeywordSave(
        @Query("query") query: String,
    )

    /**
     * Removes one keyword from the same path that the POST above saves it to.
     */
    @DELETE("v1/components/search/recent-keyword")
    suspend fun requestRecentKeywordDelete(
        @Query("query") query: String,
    )

    /**
     * Clears every recent keyword at once, so it takes no query.
     */
    @DELETE("v1/components/search/recent-keyword/all")
    suspend fun requestAllRecentKeywordDelete()
}
