/*
 * Supplies the live view model scoped to the given ViewModelStoreOwner, as a function object that
 * callers can invoke lazily.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.live.view

import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import com.navercorp.android.selective.livecommerceviewer.ui.live.viewmodel.ShoppingLiveViewerLiveViewModel

internal class LiveViewModelProvider(
    private val owner: ViewModelStoreOwner,
) : () -> ShoppingLiveViewerLiveViewModel {

    override fun invoke(): ShoppingLiveViewerLiveViewModel {
        // Each call gets the instance held in the owner's store, creating it only on the first
        // call.
        return ViewModelProvider(this.owner).get(ShoppingLiveViewerLiveViewModel::class.java)
    }
}
