/*
 * Supplies the player view model scoped to the given ViewModelStoreOwner, as a function object
 * that callers can invoke lazily.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.live.view

import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import com.navercorp.android.selective.livecommerceviewer.ui.common.player.ShoppingLiveViewerPlayerViewModel

internal class PlayerViewModelProvider(
    private val owner: ViewModelStoreOwner,
) : () -> ShoppingLiveViewerPlayerViewModel {

    override fun invoke(): ShoppingLiveViewerPlayerViewModel {
        // Each call gets the instance held in the owner's store, creating it only on the first
        // call.
        return ViewModelProvider(this.owner).get(ShoppingLiveViewerPlayerViewModel::class.java)
    }
}
