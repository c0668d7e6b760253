/*
 * Creates a fresh ShoppingLiveViewerLiveRepository on every invocation, usable wherever a
 * no-argument factory function is expected.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.live.viewmodel

import com.navercorp.android.selective.livecommerceviewer.data.live.ShoppingLiveViewerLiveRepository

internal object LiveRepositoryFactory : () -> ShoppingLiveViewerLiveRepository {

    override fun invoke() = ShoppingLiveViewerLiveRepository()
}
