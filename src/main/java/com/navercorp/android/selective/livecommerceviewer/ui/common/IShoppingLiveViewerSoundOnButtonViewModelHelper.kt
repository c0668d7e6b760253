package com.navercorp.android.selective.livecommerceviewer.ui.common

import com.navercorp.android.selective.livecommerceviewer.ui.datastore.IShoppingLiveViewerFullDataStore
import kotlinx.coroutines.flow.u_2
import kotlinx.coroutines.n0_2

internal interface IShoppingLiveViewerSoundOnButtonViewModelHelper {

    val soundOnState: u_2<Boolean>

    val scope: n0_2
    val fullDataStore: IShoppingLiveViewerFullDataStore

    /**
     * The argument is nullable, so implementations must also handle a null visibility.
     */
    fun updateButtonVisibility(isVisible: Boolean?)
}
