/*
 * Contract for a sound-on button helper: it exposes the on state as a StateFlow, provides a scope
 * and the live data store, and accepts a nullable visibility update.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common

import com.navercorp.android.selective.livecommerceviewer.ui.datastore.IShoppingLiveViewerLiveProducer
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.CoroutineScope

internal interface IShoppingLiveViewerSoundOnButtonViewModelHelper {

    val soundOnState: StateFlow<Boolean>

    val scope: CoroutineScope
    val fullDataStore: IShoppingLiveViewerLiveProducer

    fun updateButtonVisibility(isVisible: Boolean?)
}
