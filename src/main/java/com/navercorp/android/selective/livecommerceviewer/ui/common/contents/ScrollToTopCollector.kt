/*
 * Scrolls the controller's lists back to the top each time the flow emits.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common.contents

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.filterNotNull

internal class ScrollToTopCollector(
    private val flow: Flow<Unit>,
    private val controller: ShoppingLiveViewerContentsViewController,
) {
    /**
     * Keeps collecting until the flow ends; collectLatest cancels any still-suspended scroll when
     * the next signal comes.
     */
    suspend fun CoroutineScope.collect() =
        flow.filterNotNull().collectLatest { controller.scrollListsToTop() }
}
