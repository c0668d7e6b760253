/*
 * Declares the Retrofit endpoints for one product in a broadcast. Each returns an RxJava 2 type
 * that sends its request only once subscribed and reports failures, such as non-2xx responses,
 * through onError. broadcastId and productKey fill the path of every call. Only the lookup is a
 * GET and carries a query parameter.
 */
package com.navercorp.android.selective.livecommerceviewer.data.common.api.product

import com.navercorp.android.selective.livecommerceviewer.data.common.model.product.detail.response.ShoppingLiveProductDetailGiftResult
import com.navercorp.android.selective.livecommerceviewer.data.common.model.product.detail.response.ShoppingLiveProductDetailPurchaseCartResult
import com.navercorp.android.selective.livecommerceviewer.data.common.model.product.detail.response.ShoppingLiveProductOptionSelectResult
import io.reactivex.Completable
import io.reactivex.Single
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * The option sheet's calls on one product of a broadcast: the lookup of its options, and the purchase, cart, gift and
 * view-log requests with the bodies the sheet builds. The last path segment is the request type's text.
 */
interface ShoppingLiveViewerProductDetailApi {

    /**
     * tr is appended unchanged as the query value of the same name.
     */
    @GET("v1/broadcast/{broadcastId}/products/{productKey}/lookup")
    fun requestProductOptionSelect(
        @Path("broadcastId") broadcastId: Long,
        @Path("productKey") productKey: String,
        @Query("tr") tr: String,
    ): Single<ShoppingLiveProductOptionSelectResult>

    /**
     * The body is sent as built, with its media type taken from the RequestBody. Purchase and cart
     * are parsed into the same result type.
     */
    @POST("v1/broadcast/{broadcastId}/products/{productKey}/purchase")
    fun requestProductPurchase(
        @Path("broadcastId") broadcastId: Long,
        @Path("productKey") productKey: String,
        @Body requestBody: RequestBody,
    ): Single<ShoppingLiveProductDetailPurchaseCartResult>

    @POST("v1/broadcast/{broadcastId}/products/{productKey}/cart")
    fun requestProductCart(
        @Path("broadcastId") broadcastId: Long,
        @Path("productKey") productKey: String,
        @Body requestBody: RequestBody,
    ): Single<ShoppingLiveProductDetailPurchaseCartResult>

    /**
     * Uses the same path pattern and body handling as purchase, but is parsed into
     * ShoppingLiveProductDetailGiftResult.
     */
    @POST("v1/broadcast/{broadcastId}/products/{productKey}/gift")
    fun requestProductGift(
        @Path("broadcastId") broadcastId: Long,
        @Path("productKey") productKey: String,
        @Body requestBody: RequestBody,
    ): Single<ShoppingLiveProductDetailGiftResult>

    /**
     * The response body is ignored.
     */
    @POST("v1/broadcast/{broadcastId}/products/{productKey}/logEye")
    fun requestProductLogEye(
        @Path("broadcastId") broadcastId: Long,
        @Path("productKey") productKey: String,
        @Body requestBody: RequestBody,
    ): Completable
}
