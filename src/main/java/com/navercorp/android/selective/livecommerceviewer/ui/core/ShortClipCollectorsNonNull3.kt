package com.navercorp.android.selective.livecommerceviewer.ui.core

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.filterNotNull

/**
 * Collects the non-null values of [flow], handling only the latest one.
 */
internal class ShortClipCollectorsNonNull3(
    private val flow: Flow<*>,
    private val view: ShoppingLiveViewerFullTypeView
) {
    /**
     * Suspends in the calling coroutine until flow completes. Each new non-null value cancels the
     * handler still running for the previous one.
     */
    suspend fun invoke(scope: CoroutineScope) {
        flow.filterNotNull()
            .collectLatest(ShortClipCollectorsNonNull3Inner1(view)::invoke)
    }
}
