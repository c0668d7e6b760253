/*
 * Retrofit endpoints that look up shopping products in two ways: by a product URL through an
 * RxJava Flowable, or by a paged name search through a suspend call.
 */
package com.navercorp.android.selective.live.retrofit.tag.api

import com.navercorp.android.selective.live.model.live.shoppingproduct.BaseLiveListResult
import com.navercorp.android.selective.live.model.live.shoppingproduct.LiveShoppingProductResult

import io.reactivex.Flowable

import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Query

interface LiveProductApi {
    @GET("v2/shopping-products/search-by-url")
    fun getShoppingProductByUrl(@Query("url") url: String): Flowable<LiveShoppingProductResult>

    /**
     * page defaults to 0 and pageSize to 20; a null page leaves that parameter out of the query.
     */
    @GET("v2/shopping-products/search-by-name")
    suspend fun getProductList(
        @Query("page") page: Int? = 0,
        @Query("pageSize") pageSize: Int = 20,
        @Query("query") query: String
    ): Response<BaseLiveListResult<LiveShoppingProductResult>>
}
