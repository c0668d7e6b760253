/*
 * Adds no behavior of its own and relays each constructor argument unchanged to
 * ShoppingLiveViewerBeforeStartingBase. Both request flags are true unless the caller explicitly
 * passes false.
 */
package com.navercorp.android.selective.livecommerceviewer.tools.startingpoint

import com.navercorp.android.selective.livecommerceviewer.data.common.api.IShoppingLiveViewerBeforeStartingRepository
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerRequestInfo
import io.reactivex.disposables.CompositeDisposable

/**
 * Supplies its own simple class name, read by reflection, as the final base argument. A rename of
 * this class therefore alters the value the base receives.
 */
class ShoppingLiveViewerBeforeStartingShortClip(
    viewerRequestInfo: ShoppingLiveViewerRequestInfo,
    disposable: CompositeDisposable,
    beforeStartingRepository: IShoppingLiveViewerBeforeStartingRepository,
    beforeStartingCallback: IShoppingLiveViewerBeforeStartingCallback,
    isRequestConfigApi: Boolean = true,
    isRequestStartApi: Boolean = true
) : ShoppingLiveViewerBeforeStartingBase(
    viewerRequestInfo,
    disposable,
    beforeStartingRepository,
    beforeStartingCallback,
    isRequestConfigApi,
    isRequestStartApi,
    ShoppingLiveViewerBeforeStartingShortClip::class.java.simpleName
) {
}
