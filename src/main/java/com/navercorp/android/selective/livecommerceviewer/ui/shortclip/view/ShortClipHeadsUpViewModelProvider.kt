/*
 * A callable that fetches ShoppingLiveViewerShortClipHeadsUpViewModel from the owner's
 * ViewModelStore on each invocation. Callers sharing an owner get the same instance, which is
 * created by the provider's factory only on first request.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.shortclip.view

import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import com.navercorp.android.selective.livecommerceviewer.ui.shortclip.viewmodel.ShoppingLiveViewerShortClipHeadsUpViewModel

internal class ShortClipHeadsUpViewModelProvider(
    private val owner: ViewModelStoreOwner
) : () -> ShoppingLiveViewerShortClipHeadsUpViewModel {
    override fun invoke(): ShoppingLiveViewerShortClipHeadsUpViewModel {
        return ViewModelProvider(owner).get(ShoppingLiveViewerShortClipHeadsUpViewModel::class.java)
    }
}
