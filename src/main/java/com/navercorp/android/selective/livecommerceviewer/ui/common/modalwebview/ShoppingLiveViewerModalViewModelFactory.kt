/*
 * Passes the modal display info to ShoppingLiveViewerModalViewModel, which cannot be built without
 * it; create ignores modelClass and returns that view model through an unchecked cast to T.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common.modalwebview

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerModalDisplayInfo

class ShoppingLiveViewerModalViewModelFactory(
    private val displayInfo: ShoppingLiveViewerModalDisplayInfo
) : ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return ShoppingLiveViewerModalViewModel(displayInfo) as T
    }
}
