/*
 * Requests the custom banner for the stored id through the sandbox Retrofit short-clip API and
 * emits the one result it gets to the given collector.
 */
package com.navercorp.android.selective.livecommerceviewer.data.shortclip

import com.navercorp.android.selective.livecommerceviewer.data.common.api.sandbox.ShoppingLiveViewerSandBoxRetrofit
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerCustomBannerResult
import kotlinx.coroutines.flow.FlowCollector

class ShoppingLiveViewerShortClipRepositoryRequestCustomBanner(
    private val id: Long,
) {
    suspend operator fun invoke(collector: FlowCollector<ShoppingLiveViewerCustomBannerResult>) {
        with(ShoppingLiveViewerSandBoxRetrofit) {
            // shortClipApi resolves as a member of ShoppingLiveViewerSandBoxRetrofit inside the
            // with block; any exception from the call skips the emit.
            collector.emit(shortClipApi.requestCustomBanner(id))
        }
    }
}
