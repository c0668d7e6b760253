/*
 * Declares the calls the viewer makes before playback starts: init configuration, per-content
 * custom config, user info and external-link tracking, each returned as an RxJava Single. Only the
 * custom-config call has a default body, which goes straight to the sandbox API.
 */
package com.navercorp.android.selective.livecommerceviewer.data.common.api

import com.navercorp.android.selective.livecommerceviewer.data.common.api.sandbox.ShoppingLiveViewerSandBoxRetrofit
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerExternalLinkTrackResult
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerUserResult
import com.navercorp.android.selective.livecommerceviewer.data.common.model.config.ShoppingLiveContentCustomConfigResult
import com.navercorp.android.selective.livecommerceviewer.data.common.model.config.ShoppingLiveInitConfigurationResult

import io.reactivex.Single

interface IShoppingLiveViewerBeforeStartingRepository {

    /**
     * Init configuration (v5/configurations/init-config).
     */
    fun requestInitConfigurations(): Single<ShoppingLiveInitConfigurationResult>

    /**
     * Default body that the implementing class does not override. The sandbox API already returns
     * a Single here, so unlike the other calls it skips the toSingle conversion.
     */
    fun requestContentCustomConfig(
        contentType    : String,
        contentId      : Long
    ): Single<ShoppingLiveContentCustomConfigResult> {
        return ShoppingLiveViewerSandBoxRetrofit.sandBoxApi.requestContentCustomConfig(contentType, contentId)
    }

    fun requestUsers(): Single<ShoppingLiveViewerUserResult>

    /**
     * All four values are nullable and are passed on as given, so callers may omit any of them.
     */
    fun requestExternalLinkTrack(
        fm: String?,
        sn: String?,
        ea: String?,
        slCtx: String?,
    ): Single<ShoppingLiveViewerExternalLinkTrackResult>
}
