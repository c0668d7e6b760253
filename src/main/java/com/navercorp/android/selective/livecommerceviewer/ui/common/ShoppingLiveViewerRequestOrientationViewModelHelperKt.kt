/*
 * Builds the orientation helper for live and replay viewing by passing a data store's fields and
 * the given scope into ShoppingLiveViewerRequestOrientationViewModelHelperHelperImpl. Both
 * factories pass the same inputs and differ only in how the info LiveData becomes a Flow.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common

import androidx.lifecycle.asFlow
import com.navercorp.android.selective.livecommerceviewer.ui.datastore.IShoppingLiveViewerLiveProducer
import com.navercorp.android.selective.livecommerceviewer.ui.datastore.IShoppingLiveViewerReplayProducer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.filterNotNull

/**
 * [IShoppingLiveViewerLiveProducer]를 기반으로 [ShoppingLiveViewerRequestOrientationViewModelHelper]를 생성한다.
 */
internal fun createLiveHelper(
    dataStore: IShoppingLiveViewerLiveProducer,
    scope: CoroutineScope
): ShoppingLiveViewerRequestOrientationViewModelHelper {
    // Live info goes through asFlow with nulls dropped, so the impl only gets non-null results.
    // isLandscape is a lambda, so it reads the store's current value on each call.
    return ShoppingLiveViewerRequestOrientationViewModelHelperHelperImpl(
        isRequestOrientationDetermined = dataStore.isRequestOrientationDetermined,
        viewerRequestInfo = dataStore.requestInfo,
        liveInfoResult = dataStore.liveInfoData.asFlow().filterNotNull(),
        updateRequestOrientationDetermined = dataStore::updateIsRequestOrientationDetermined,
        isLandscape = { dataStore.isLandscape },
        scope = scope,
    )
}

/**
 * [IShoppingLiveViewerReplayProducer]를 기반으로 [ShoppingLiveViewerRequestOrientationViewModelHelper]를 생성한다.
 */
internal fun createReplayHelper(
    dataStore: IShoppingLiveViewerReplayProducer,
    scope: CoroutineScope
): ShoppingLiveViewerRequestOrientationViewModelHelper {
    // Replay info goes through asFlow without a null filter.
    return ShoppingLiveViewerRequestOrientationViewModelHelperHelperImpl(
        isRequestOrientationDetermined = dataStore.isRequestOrientationDetermined,
        viewerRequestInfo = dataStore.requestInfo,
        liveInfoResult = dataStore.liveInfo.asFlow(),
        updateRequestOrientationDetermined = dataStore::updateIsRequestOrientationDetermined,
        isLandscape = { dataStore.isLandscape },
        scope = scope,
    )
}
