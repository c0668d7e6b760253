/*
 * Supplies the view model's pageSelectedScope as a function, reading the property again on every
 * call instead of capturing it once.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.replay.viewmodel

import kotlinx.coroutines.CoroutineScope

private class PageSelectedScopeProvider(
    private val viewModel: ShoppingLiveViewerReplayRollingBannerViewModel,
) : () -> CoroutineScope {
    override fun invoke() = viewModel.pageSelectedScope
}
