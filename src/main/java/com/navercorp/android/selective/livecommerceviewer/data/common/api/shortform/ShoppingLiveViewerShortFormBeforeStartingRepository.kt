/*
 * Supplies the before-start data for the short-form viewer. The init-configuration and user
 * requests wrap local emitters that emit nothing. External link tracking goes over the network
 * through the short-form Retrofit API. Every method returns a Single with applySchedulers applied.
 */
package com.navercorp.android.selective.livecommerceviewer.data.common.api.shortform

import com.navercorp.android.selective.livecommerceviewer.data.common.api.IShoppingLiveViewerBeforeStartingRepository
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerExternalLinkTrackResult
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerUserResult
import com.navercorp.android.selective.livecommerceviewer.data.common.model.config.ShoppingLiveInitConfigurationResult
import com.navercorp.android.selective.livecommerceviewer.tools.extension.applySchedulers
import io.reactivex.Single
import io.reactivex.SingleEmitter

internal class ShoppingLiveViewerShortFormBeforeStartingRepository :
    IShoppingLiveViewerBeforeStartingRepository {

    /**
     * Single.create runs emitInitConfiguration once per subscription. That emitter never calls
     * onSuccess or onError, so the returned Single stays pending and subscribers get no callback.
     */
    override fun requestInitConfigurations(): Single<ShoppingLiveInitConfigurationResult> =
        Single
            .create<ShoppingLiveInitConfigurationResult> { emitter -> emitInitConfiguration(emitter) }
            .applySchedulers()


    private fun emitInitConfiguration(
        emitter: SingleEmitter<ShoppingLiveInitConfigurationResult>
    ) {
        // 값을 발행하지 않는다
    }

    /**
     * Works the same way as requestInitConfigurations: the subscriber receives neither a user
     * result nor an error.
     */
    override fun requestUsers(): Single<ShoppingLiveViewerUserResult> =
        Single
            .create<ShoppingLiveViewerUserResult> { emitter -> emitUsers(emitter) }
            .applySchedulers()

    private fun emitUsers(
        emitter: SingleEmitter<ShoppingLiveViewerUserResult>
    ) {
        // 값을 발행하지 않는다
    }

    /**
     * A new API proxy is created on each call. The Retrofit Single is cold, so the tracking
     * request is sent only when something subscribes.
     */
    override fun requestExternalLinkTrack(
        fm: String?,
        sn: String?,
        ea: String?,
        slCtx: String?
    ): Single<ShoppingLiveViewerExternalLinkTrackResult> =
        ShoppingLiveViewerShortFormRetrofit
            .createApi()
            .requestExternalLinkTrack(fm, sn, ea, slCtx)
            .applySchedulers()

}
