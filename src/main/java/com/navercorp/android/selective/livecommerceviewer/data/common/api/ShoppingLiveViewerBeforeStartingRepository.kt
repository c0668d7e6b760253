/*
 * Fulfils the before-start repository by sending every call to the sandbox Retrofit API. The
 * init-config, users and link-track results each go through the toSingle extension. The
 * custom-config call is not overridden here, so the interface's default body handles it.
 */
package com.navercorp.android.selective.livecommerceviewer.data.common.api

import com.navercorp.android.selective.livecommerceviewer.data.common.api.sandbox.ShoppingLiveViewerSandBoxRetrofit
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerExternalLinkTrackResult
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerUserResult
import com.navercorp.android.selective.livecommerceviewer.data.common.model.config.ShoppingLiveInitConfigurationResult
import com.navercorp.android.selective.livecommerceviewer.tools.extension.toSingle

import io.reactivex.Single

class ShoppingLiveViewerBeforeStartingRepository : IShoppingLiveViewerBeforeStartingRepository {

    /**
     * Takes the sandbox init-config response and converts it with toSingle, so subscribers get a
     * Single.
     */
    override fun requestInitConfigurations(): Single<ShoppingLiveInitConfigurationResult> {
        return ShoppingLiveViewerSandBoxRetrofit.sandBoxApi.requestInitConfigurations().toSingle()
    }

    /**
     * Calls the sandbox users endpoint first, then converts the stored response with toSingle.
     */
    override fun requestUsers(): Single<ShoppingLiveViewerUserResult> {
        val result = ShoppingLiveViewerSandBoxRetrofit.sandBoxApi.requestUsers()
        return result.toSingle()
    }

    /**
     * Forwards the four optional values unchanged, in the same order, to the sandbox tracking
     * call.
     */
    override fun requestExternalLinkTrack(
        fm: String?,
        sn: String?,
        ea: String?,
        slCtx: String?,
    ): Single<ShoppingLiveViewerExternalLinkTrackResult> {
        return ShoppingLiveViewerSandBoxRetrofit.sandBoxApi.requestExternalLinkTrack(fm, sn, ea, slCtx).toSingle()
    }
}
