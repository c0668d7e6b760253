/*
 * Forwards each non-null Boolean from the flow to ShortClipCollectorsNonNull5Inner1, which enables
 * or disables the start-edge drawer.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.core

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.filterNotNull

/**
 * Collects the non-null values of [flow], handling only the latest one.
 */
internal class ShortClipCollectorsNonNull5(
    private val flow: Flow<Boolean?>,
    private val view: ShoppingLiveViewerFullTypeView
) {
    /**
     * Suspends until the flow ends or the calling coroutine is cancelled; null values never reach
     * the handler.
     */
    suspend fun invoke(scope: CoroutineScope) {
        flow.filterNotNull()
            .collectLatest(ShortClipCollectorsNonNull5Inner1(view)::invoke)
    }
}
