/*
 * Derives the like-animation state of a live card from the data store. It tracks whether likes are
 * enabled, the Lottie tasks loaded while they are, and whether the animation should show. Each
 * LiveData source becomes a flow held in viewModelScope, so updates stop once the view model is
 * cleared.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.card.live

import com.navercorp.android.selective.livecommerceviewer.tools.extension.liveDataToStateFlow
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asFlow
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope
import com.navercorp.android.selective.livecommerceviewer.R
import com.navercorp.android.selective.livecommerceviewer.config.ShoppingLiveViewerSdkManager
import com.navercorp.android.selective.livecommerceviewer.tools.extension.loadLottieFromStringArray
import com.navercorp.android.selective.livecommerceviewer.tools.extension.toStateFlow
import com.navercorp.android.selective.livecommerceviewer.ui.card.datastore.IShoppingLiveViewerCardLiveDataStore
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn

/**
 * 좋아요 애니메이션에 대한 viewModel
 */
internal class ShoppingLiveViewerCardLiveLikeViewModel(
    dataStore: IShoppingLiveViewerCardLiveDataStore,
) : ViewModel() {
    /**
     * Mirrors the store's loadingData directly, and both properties below read it.
     */
    val likeEnabled: LiveData<Boolean> = dataStore.loadingData

    // 좋아요 lottie load
    val lottieTaskList = likeEnabled.map { isEnabled ->
        if (isEnabled) {
            // With no application context the result is null, the same as when likes are disabled.
            ShoppingLiveViewerSdkManager.getApplicationContext()?.let {
                it.loadLottieFromStringArray(
                    R.array.b,
                )
            }
        } else {
            null
        }
    }.liveDataToStateFlow(viewModelScope, null)

    /**
     * True only when a non-null status marks the like visible, readyData is false and likes are
     * enabled. It starts at false and collects upstream only while subscribed.
     */
    val likeLottieVisible = combine(
        dataStore.statusLiveData.asFlow(),
        dataStore.readyData.asFlow(),
        likeEnabled.asFlow(),
    ) { status, isCardHidden, isEnabled ->
        status?.isCardLiveLikeVisible == true && !isCardHidden && isEnabled
    }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(), false)
}
