/*
 * A callable that resolves ShoppingLiveViewerShortClipAlarmViewModel from the owner's
 * ViewModelStore each time it runs. It returns the stored instance if there is one, and otherwise
 * creates it through the provider's factory.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.shortclip.view

import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import com.navercorp.android.selective.livecommerceviewer.ui.shortclip.viewmodel.ShoppingLiveViewerShortClipAlarmViewModel

internal class ShortClipAlarmViewModelProvider(
    private val owner: ViewModelStoreOwner
) : () -> ShoppingLiveViewerShortClipAlarmViewModel {
    override fun invoke(): ShoppingLiveViewerShortClipAlarmViewModel {
        return ViewModelProvider(owner).get(ShoppingLiveViewerShortClipAlarmViewModel::class.java)
    }
}
