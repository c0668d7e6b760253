package com.navercorp.android.selective.livecommerceviewer.ui.common.contents

import kotlinx.coroutines.flow.FlowCollector

internal class ContentsCollectLatestNonNull13Collector(private val controller: ShoppingLiveViewerContentsViewController) : FlowCollector<List<Int>> {
    override suspend fun emit(value: List<Int>) {
        // The list goes through unchanged, including an empty one.
        controller.applyComponentTypesOf(value)
    }
}
