/*
 * Declares a suspending Retrofit GET for video pager data at v2/video-pager/{id}, with the id in
 * the path and the other values as query parameters; Retrofit leaves out referrerKey or pagingKey
 * when they are null.
 */
package com.navercorp.android.selective.livecommerceviewer.data.common.api.pager

import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerPagerResult
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

interface ShoppingLiveViewerPagerApi {

    /**
     * ID로 비디오 페이저 정보를 요청합니다.
     */
    @GET("v2/video-pager/{id}")
    suspend fun requestPager(
        @Path("id") id: Long,
        @Query("videoType") videoType: String,
        @Query("referrerType") referrerType: String,
        @Query("referrerKey") referrerKey: String?,
        @Query("sortType") sortType: String,
        @Query("pagerType") pagerType: String,
        @Query("pagingKey") pagingKey: String?
    ): ShoppingLiveViewerPagerResult

}
