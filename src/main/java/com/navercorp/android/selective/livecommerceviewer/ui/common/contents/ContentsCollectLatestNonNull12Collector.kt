/*
 * Forwards each collected Boolean unchanged to the controller's contents visibility setter,
 * keeping no state of its own between emissions.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common.contents

import kotlinx.coroutines.flow.FlowCollector

internal class ContentsCollectLatestNonNull12Collector(private val controller: ShoppingLiveViewerContentsViewController) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        controller.setContentsVisible(value)
    }
}
