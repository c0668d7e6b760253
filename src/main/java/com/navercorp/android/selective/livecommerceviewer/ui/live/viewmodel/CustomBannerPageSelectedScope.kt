/*
 * Supplier that returns the view model's pageSelectedScope, reading the property anew on each
 * call.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.live.viewmodel

import kotlinx.coroutines.CoroutineScope

internal class CustomBannerPageSelectedScope(private val model: ShoppingLiveViewerLiveRollingBannerViewModel) : () -> CoroutineScope {
    override fun invoke(): CoroutineScope {
        return model.pageSelectedScope
    }
}
