/*
 * Each invoke creates a new ShoppingLiveViewerCardLiveRepository with its no-argument constructor;
 * nothing is cached here.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.card.live

import com.navercorp.android.selective.livecommerceviewer.data.card.ShoppingLiveViewerCardLiveRepository

internal object RepositoryInit : Function0<ShoppingLiveViewerCardLiveRepository> {

    override fun invoke() = ShoppingLiveViewerCardLiveRepository()
}
