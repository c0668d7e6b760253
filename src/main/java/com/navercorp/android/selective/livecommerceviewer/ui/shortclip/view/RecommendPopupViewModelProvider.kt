/*
 * A callable that looks up ShoppingLiveViewerRecommendPopupViewModel in the owner's ViewModelStore
 * on every call. Repeated calls on one owner return the stored instance, and the provider's
 * factory creates one only when none exists yet.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.shortclip.view

import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import com.navercorp.android.selective.livecommerceviewer.ui.common.recommendpopup.ShoppingLiveViewerRecommendPopupViewModel

internal class RecommendPopupViewModelProvider(
    private val owner: ViewModelStoreOwner
) : () -> ShoppingLiveViewerRecommendPopupViewModel {
    override fun invoke(): ShoppingLiveViewerRecommendPopupViewModel {
        return ViewModelProvider(owner).get(ShoppingLiveViewerRecommendPopupViewModel::class.java)
    }
}
