/*
 * Hands each collected list of component type results to the controller's applyComponentTypes, one
 * call per emission.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common.contents

import com.navercorp.android.selective.livecommerceviewer.data.common.model.contents.ShoppingLiveViewerComponentTypeResult
import kotlinx.coroutines.flow.FlowCollector

internal class ContentsCollectLatestNonNull13Collector(private val controller: ShoppingLiveViewerContentsViewController) : FlowCollector<List<ShoppingLiveViewerComponentTypeResult>> {
    override suspend fun emit(value: List<ShoppingLiveViewerComponentTypeResult>) {
        // The whole list is passed as received; nothing here compares it with the previous
        // emission or skips repeats.
        controller.applyComponentTypes(value)
    }
}
