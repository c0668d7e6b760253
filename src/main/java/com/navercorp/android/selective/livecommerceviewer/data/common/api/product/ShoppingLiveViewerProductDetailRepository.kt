/*
 * Forwards the viewer's product detail actions to the server: loading a product's option
 * selection, buying, adding to cart, gifting, and a log call. Each action is addressed by
 * broadcast id and product key. Every method reads the API property anew, calls the matching
 * endpoint with its arguments unchanged and attaches the schedulers, so callers only subscribe and
 * handle the result. The repository holds no state of its own.
 */
package com.navercorp.android.selective.livecommerceviewer.data.common.api.product

import com.navercorp.android.selective.livecommerceviewer.data.common.api.sandbox.ShoppingLiveViewerSandBoxRetrofit
import com.navercorp.android.selective.livecommerceviewer.data.common.model.product.detail.response.ShoppingLiveProductDetailGiftResult
import com.navercorp.android.selective.livecommerceviewer.data.common.model.product.detail.response.ShoppingLiveProductDetailPurchaseCartResult
import com.navercorp.android.selective.livecommerceviewer.data.common.model.product.detail.response.ShoppingLiveProductOptionSelectResult
import com.navercorp.android.selective.livecommerceviewer.tools.extension.applySchedulers
import io.reactivex.Completable
import io.reactivex.Single
import okhttp3.RequestBody

/**
 * Each call is a cold request on the io scheduler whose result arrives on the main thread. The API is read from the
 * sandbox Retrofit when the call is made, so a rebuilt Retrofit (another server) is used from the next call.
 */
class ShoppingLiveViewerProductDetailRepository {

    /**
     * Retrofit.create builds a new proxy on every read; a stored val here would pin the server
     * that was current when the repository was made.
     */
    private val productDetailApi: ShoppingLiveViewerProductDetailApi
        get() = ShoppingLiveViewerSandBoxRetrofit.getRetrofit().create(ShoppingLiveViewerProductDetailApi::class.java)

    fun requestProductOptionSelect(broadcastId: Long, productKey: String, tr: String): Single<ShoppingLiveProductOptionSelectResult> =
        productDetailApi.requestProductOptionSelect(broadcastId, productKey, tr).applySchedulers()

    /**
     * Purchase and cart return the same result type, and the caller builds the request body for
     * both.
     */
    fun requestProductPurchase(broadcastId: Long, productKey: String, requestBody: RequestBody): Single<ShoppingLiveProductDetailPurchaseCartResult> =
        productDetailApi.requestProductPurchase(broadcastId, productKey, requestBody).applySchedulers()

    fun requestProductCart(broadcastId: Long, productKey: String, requestBody: RequestBody): Single<ShoppingLiveProductDetailPurchaseCartResult> =
        productDetailApi.requestProductCart(broadcastId, productKey, requestBody).applySchedulers()

    fun requestProductGift(broadcastId: Long, productKey: String, requestBody: RequestBody): Single<ShoppingLiveProductDetailGiftResult> =
        productDetailApi.requestProductGift(broadcastId, productKey, requestBody).applySchedulers()

    /**
     * A Completable carries no body, so subscribers learn only of completion or of the error.
     */
    fun requestProductLogEye(broadcastId: Long, productKey: String, requestBody: RequestBody): Completable =
        productDetailApi.requestProductLogEye(broadcastId, productKey, requestBody).applySchedulers()
}
