package com.navercorp.android.selective.livecommerceviewer.ui.common

import com.navercorp.android.selective.livecommerceviewer.data.shortclip.model.ShoppingLiveViewerShortClipResult
import com.navercorp.android.selective.livecommerceviewer.tools.extension.toStateFlow
import com.navercorp.android.selective.livecommerceviewer.ui.datastore.IShoppingLiveViewerFullDataStore
import com.navercorp.android.selective.livecommerceviewer.ui.datastore.IShoppingLiveViewerShortClipDataStore

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow

/**
 * 라이브 뷰어용 스와이프 가이드 헬퍼 생성
 */
internal fun createLiveSwipeGuideHelper(
    dataStore: IShoppingLiveViewerFullDataStore,
    scope: CoroutineScope,
    isRequestOrientationDetermined: StateFlow<Boolean>,
    updateIsSwipeGuideVisibleDetermined: (Boolean) -> Unit
): ShoppingLiveViewerSwipeGuideHelper {
    // In the live variant, liveStateFlow is the orientation-determined flag passed in, not a value
    // read from the data store.
    return ShoppingLiveViewerSwipeGuideHelper(object : ShoppingLiveViewerSwipeGuideHelper.LiveListener {
        // Converted once when the helper is built, within scope, with false given as the fallback
        // value.
        override val swipeGuideShownFlow: StateFlow<Boolean> =
            dataStore.swipeGuideShown.toStateFlow(scope, false)

        override val liveStateFlow: StateFlow<Boolean> = isRequestOrientationDetermined

        // A getter, so every read sees the data store's current value rather than one captured at
        // creation.
        override val isSwipeEnabled: Boolean
            get() = dataStore.isSwipeEnabled

        override val coroutineScope: CoroutineScope
            get() = scope

        // Visibility is not stored here; it is only forwarded to the caller's callback.
        override fun setSwipeGuideVisible(isVisible: Boolean) {
            updateIsSwipeGuideVisibleDetermined(isVisible)
        }
    })
}

/**
 * 숏클립 뷰어용 스와이프 가이드 헬퍼 생성
 */
internal fun createShortClipSwipeGuideHelper(
    dataStore: IShoppingLiveViewerShortClipDataStore,
    scope: CoroutineScope,
    updateIsSwipeGuideVisibleDetermined: (Boolean) -> Unit
): ShoppingLiveViewerSwipeGuideHelper {
    return ShoppingLiveViewerSwipeGuideHelper(object : ShoppingLiveViewerSwipeGuideHelper.ShortClipListener {
        override val swipeGuideShownFlow: StateFlow<Boolean> =
            dataStore.swipeGuideShown.toStateFlow(scope, false)

        // Null is the fallback until the data store supplies a short clip result.
        override val shortClipResultFlow: StateFlow<ShoppingLiveViewerShortClipResult?> =
            dataStore.shortClipResult.toStateFlow(scope, null)

        // A getter, so later changes to the data store's swipe setting are seen.
        override val isSwipeEnabled: Boolean
            get() = dataStore.isSwipeEnabled

        override val coroutineScope: CoroutineScope
            get() = scope

        override fun setSwipeGuideVisible(isVisible: Boolean) {
            updateIsSwipeGuideVisibleDetermined(isVisible)
        }
    })
}
