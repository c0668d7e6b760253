package com.navercorp.android.selective.livecommerceviewer.ui.card.datastore

import androidx.lifecycle.LiveData
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveStatus
import com.navercorp.android.selective.livecommerceviewer.data.common.model.liveinforesult.ShoppingLiveViewerLiveInfoResult
import com.navercorp.android.selective.livecommerceviewer.data.live.model.extraresult.ShoppingLiveExtraResult
import com.navercorp.android.selective.livecommerceviewer.ui.datastore.IShoppingLiveViewerDataStore
import kotlinx.coroutines.flow.StateFlow

/**
 * Read-only view of the live card state. Each value may be null, which the writer uses both before
 * the first load and to clear a value.
 */
internal interface IShoppingLiveViewerCardLiveDataStore : IShoppingLiveViewerDataStore {

    val statusLiveData: LiveData<ShoppingLiveStatus?>

    val liveInfoFlow: StateFlow<ShoppingLiveViewerLiveInfoResult?>

    val extraResultLiveData: LiveData<ShoppingLiveExtraResult?>

    val status: ShoppingLiveStatus?

    // The viewer count shows while the live is on air.
    val viewCountVisible: LiveData<Boolean>

    // Chat switched off for the card (true hides the chat list) and the chat list shown at all.
    val chatEnabledLiveData: LiveData<Boolean>
    val chatVisibleLiveData: LiveData<Boolean>

    fun setChatEnabled(value: Boolean)
    fun setChatVisible(value: Boolean)
}
