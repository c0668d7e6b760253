/*
 * Supplies the heads-up view model as a no-argument function, scoped to the ViewModelStoreOwner
 * given at construction.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.live.view

import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import com.navercorp.android.selective.livecommerceviewer.ui.live.viewmodel.ShoppingLiveViewerLiveHeadsUpViewModel

internal class LiveHeadsUpViewModelInitializer(
    private val owner: ViewModelStoreOwner
) : () -> ShoppingLiveViewerLiveHeadsUpViewModel {
    override fun invoke(): ShoppingLiveViewerLiveHeadsUpViewModel {
        // ViewModelProvider creates the instance only on the first call and returns the stored one
        // afterwards, so repeated invocations share state while the owner's store lives.
        return ViewModelProvider(owner).get(ShoppingLiveViewerLiveHeadsUpViewModel::class.java)
    }
}
