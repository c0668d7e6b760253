package com.navercorp.android.selective.livecommerceviewer.ui.common

import androidx.lifecycle.asFlow
import com.navercorp.android.selective.livecommerceviewer.ui.datastore.IShoppingLiveViewerLiveProducer
import com.navercorp.android.selective.livecommerceviewer.ui.datastore.IShoppingLiveViewerReplayProducer
import kotlinx.coroutines.CoroutineScope

/**
 * [IShoppingLiveViewerLiveProducer]를 기반으로 [ShoppingLiveViewerRequestOrientationViewModelHelper]를 생성한다.
 */
internal fun createLiveHelper(
    dataStore: IShoppingLiveViewerLiveProducer,
    scope: CoroutineScope
): ShoppingLiveViewerRequestOrientationViewModelHelper {
    // liveInfo is LiveData, turned into a Flow that emits the current value on collection. The
    // datastore functions are passed as references, so isLandscape is read at call time and the
    // determined result is written back to the datastore.
    return ShoppingLiveViewerRequestOrientationViewModelHelperHelperImpl(
        refreshFlow = dataStore.refreshFlow,
        shoppingLiveViewerRequestInfoFlow = dataStore.requestInfo,
        shoppingLiveViewerLiveInfoFlow = dataStore.getLiveInfo().asFlow(),
        determined = dataStore::updateIsRequestOrientationDetermined,
        isLandscape = dataStore::isLandscape,
        coroutineScope = scope,
    )
}

/**
 * [IShoppingLiveViewerReplayProducer]를 기반으로 [ShoppingLiveViewerRequestOrientationViewModelHelper]를 생성한다.
 */
internal fun createReplayHelper(
    dataStore: IShoppingLiveViewerReplayProducer,
    scope: CoroutineScope
): ShoppingLiveViewerRequestOrientationViewModelHelper {
    // Same wiring as createLiveHelper, but reading from a replay producer.
    return ShoppingLiveViewerRequestOrientationViewModelHelperHelperImpl(
        refreshFlow = dataStore.refreshFlow,
        shoppingLiveViewerRequestInfoFlow = dataStore.requestInfo,
        shoppingLiveViewerLiveInfoFlow = dataStore.liveInfo.asFlow(),
        determined = dataStore::updateIsRequestOrientationDetermined,
        isLandscape = dataStore::isLandscape,
        coroutineScope = scope,
    )
}
