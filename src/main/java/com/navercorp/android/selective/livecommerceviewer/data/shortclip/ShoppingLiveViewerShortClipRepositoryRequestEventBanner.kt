/*
 * Loads the event banner list for the stored id from the sandbox short-clip API and passes that
 * single result to the collector it is given.
 */
package com.navercorp.android.selective.livecommerceviewer.data.shortclip

import com.navercorp.android.selective.livecommerceviewer.data.common.api.sandbox.ShoppingLiveViewerSandBoxRetrofit
import com.navercorp.android.selective.livecommerceviewer.data.live.model.ShoppingLiveEventBannerListResult
import kotlinx.coroutines.flow.FlowCollector

class ShoppingLiveViewerShortClipRepositoryRequestEventBanner(
    private val id: Long,
) {
    suspend operator fun invoke(collector: FlowCollector<ShoppingLiveEventBannerListResult>) {
        with(ShoppingLiveViewerSandBoxRetrofit) {
            // The collector is called once per invocation, and only if requestEventBanner returns
            // without throwing.
            collector.emit(shortClipApi.requestEventBanner(id))
        }
    }
}
