/*
 * Runs FullDataStoreAction for each emission, and collectLatest cancels an unfinished run when the
 * next value arrives.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.shortclip.viewmodel

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest

private suspend fun observeFullDataStore(source: Flow<Unit?>,
    model: ShoppingLiveViewerShortClipViewModel) {
    source.collectLatest(FullDataStoreAction(model))
}
