/*
 * Calls requestActivateProductsContent on the view once for each non-null flow emission, through
 * ShortClipCollectorsNonNull1Inner1.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.core

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.filterNotNull

/**
 * Collects the non-null values of [flow], handling only the latest one.
 */
internal class ShortClipCollectorsNonNull1(
    private val flow: Flow<Unit?>,
    private val view: ShoppingLiveViewerFullTypeView
) {
    /**
     * Suspends until the flow ends or the calling coroutine is cancelled; a newer value cancels a
     * handler that is still running.
     */
    suspend fun invoke(scope: CoroutineScope) {
        flow.filterNotNull()
            .collectLatest(ShortClipCollectorsNonNull1Inner1(view)::invoke)
    }
}
