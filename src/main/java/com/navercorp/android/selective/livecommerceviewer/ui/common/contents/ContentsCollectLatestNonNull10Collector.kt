/*
 * A flow collector that passes every Boolean, with its controller, to collectLoaderVisibility and
 * keeps no state between values.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common.contents

import kotlinx.coroutines.flow.FlowCollector

internal class ContentsCollectLatestNonNull10Collector(private val controller: ShoppingLiveViewerContentsViewController) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        collectLoaderVisibility(value, controller)
    }
}
