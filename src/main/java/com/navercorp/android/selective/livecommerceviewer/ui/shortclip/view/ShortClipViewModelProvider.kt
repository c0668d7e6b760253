/*
 * A callable that gets ShoppingLiveViewerShortClipViewModel from the owner's ViewModelStore
 * whenever it runs. Calls on the same owner yield the stored instance, and the provider's factory
 * creates it only when absent.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.shortclip.view

import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import com.navercorp.android.selective.livecommerceviewer.ui.shortclip.viewmodel.ShoppingLiveViewerShortClipViewModel

internal class ShortClipViewModelProvider(
    private val owner: ViewModelStoreOwner
) : () -> ShoppingLiveViewerShortClipViewModel {
    override fun invoke(): ShoppingLiveViewerShortClipViewModel {
        return ViewModelProvider(owner).get(ShoppingLiveViewerShortClipViewModel::class.java)
    }
}
