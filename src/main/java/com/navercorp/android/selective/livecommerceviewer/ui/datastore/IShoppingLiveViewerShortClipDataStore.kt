/*
 * Declares the read side of the short clip viewer's shared state on top of the full data store:
 * clip result, status, title, url, channel details, end and loading state, product items and some
 * flags. Most values are LiveData, and several hold nullable types, so observers must handle null.
 * Product items arrive as a SharedFlow of events, while loading and ended state also come as
 * StateFlows. Description folding and blocking have setters here too, so this contract is not
 * read-only.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.datastore

import androidx.lifecycle.LiveData
import com.navercorp.android.selective.livecommerceviewer.data.common.model.shortform.IShoppingLiveViewerProductItemDisplay
import com.navercorp.android.selective.livecommerceviewer.data.shortclip.model.ShoppingLiveViewerShortClipResult
import com.navercorp.android.selective.livecommerceviewer.data.shortclip.model.ShoppingLiveViewerShortClipStatus
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow

interface IShoppingLiveViewerShortClipDataStore :
    IShoppingLiveViewerFullDataStore {
    val shortClipVisible: LiveData<Boolean>

    /**
     * Uses the same flow type as refreshEvent in the replay store, unlike the StateFlow state members
     * here.
     */
    val productItemsFlow: SharedFlow<IShoppingLiveViewerProductItemDisplay>

    /**
     * Holds Boolean?, while shortClipEndedFlow below holds a non-null Boolean.
     */
    val shortClipEnded: LiveData<Boolean?>

    val shortClipTitle: LiveData<String?>

    val shortClipLoadingFlow: StateFlow<Boolean>

    val channelImageUrl: LiveData<String?>

    val channelName: LiveData<String?>

    val shortClipStatus: LiveData<ShoppingLiveViewerShortClipStatus?>

    val shortClipResult: LiveData<ShoppingLiveViewerShortClipResult?>

    /**
     * Non-null String, unlike the nullable title and channel strings.
     */
    val shortClipUrl: LiveData<String>

    val shortClipEndedFlow: StateFlow<Boolean>

    val shortClipPlaying: LiveData<Boolean>


    /* Members the implementation (ShoppingLiveViewerShortClipDataStore) has under these names. */
    val shortClipResultLiveData: LiveData<ShoppingLiveViewerShortClipResult?>
    val shortClipStatusLiveData: LiveData<ShoppingLiveViewerShortClipStatus?>
    val shortClipEndedLiveData: LiveData<Boolean?>
    val channelNameLiveData: LiveData<String?>
    val shortClipTitleLiveData: LiveData<String?>
    val visibilityFlagLiveData: LiveData<Boolean>
    val productItemFlow: SharedFlow<IShoppingLiveViewerProductItemDisplay>
    val eventBannerTextLiveData: LiveData<String>
    val couponStateFlow: StateFlow<Boolean?>
    val alarmEnabledFlow: StateFlow<Boolean>

    val isDescriptionFolded: LiveData<Boolean>
    fun setDescriptionFolded(value: Boolean)
    fun isBlocking(): Boolean
    fun setBlocking(value: Boolean)
    /**
     * A plain query read at call time, with no observable form.
     */
    fun isEmpty(): Boolean
}
