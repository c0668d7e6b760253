/*
 * Supplies the live chat view model as a no-argument function, scoped to the ViewModelStoreOwner
 * given at construction.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.live.view

import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import com.navercorp.android.selective.livecommerceviewer.ui.live.viewmodel.ShoppingLiveViewerLiveChatViewModel

internal class LiveChatViewModelInitializer(
    private val owner: ViewModelStoreOwner
) : () -> ShoppingLiveViewerLiveChatViewModel {
    override fun invoke(): ShoppingLiveViewerLiveChatViewModel {
        // ViewModelProvider creates the instance on the first call and returns the stored one
        // afterwards, so every invocation shares state while the owner's store lives.
        return ViewModelProvider(owner).get(ShoppingLiveViewerLiveChatViewModel::class.java)
    }
}
