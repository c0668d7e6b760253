/*
 * Suspend Retrofit endpoint that searches one store channel's shopping products by name, returning
 * a paged list wrapped in a Response.
 */
package com.navercorp.android.selective.live.retrofit.tag.api

import com.navercorp.android.selective.live.model.live.shoppingproduct.BaseLiveListResult
import com.navercorp.android.selective.live.model.live.shoppingproduct.LiveShoppingProductResult

import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

interface SmartStoreApi {
    /**
     * channelNo fills the path segment; a null page or productName is omitted from the query.
     */
    @GET("v2/shopping-products/{channelNo}/search-by-name")
    suspend fun requestSmartStoreProductList(
        @Path("channelNo") channelNo: Int,
        @Query("pageSize") pageSize: Int = 20,
        @Query("page") page: Int? = 0,
        @Query("productName") productName: String?
    ): Response<BaseLiveListResult<LiveShoppingProductResult>>
}
