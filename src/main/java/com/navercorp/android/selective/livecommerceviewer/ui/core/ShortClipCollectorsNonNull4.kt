/*
 * Reapplies the pager fragment's video resize mode for each non-null emission, through
 * ShortClipCollectorsNonNull4Inner1.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.core

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.filterNotNull

/**
 * Collects the non-null values of [flow], handling only the latest one.
 */
internal class ShortClipCollectorsNonNull4(
    private val flow: Flow<Unit?>,
    private val view: ShoppingLiveViewerFullTypeView
) {
    /**
     * Suspends until the flow ends or the calling coroutine is cancelled; a newer value cancels a
     * handler that is still running.
     */
    suspend fun invoke(scope: CoroutineScope) {
        flow.filterNotNull()
            .collectLatest(ShortClipCollectorsNonNull4Inner1(view)::invoke)
    }
}
