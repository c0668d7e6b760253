/*
 * Wraps a product display list as a no-argument function that returns only the items reporting
 * isIntroducing, keeping their order.
 */
package com.navercorp.android.selective.livecommerceviewer.data.common.model.liveinforesult

import com.navercorp.android.selective.livecommerceviewer.data.common.model.shortform.IShoppingLiveViewerProductItemDisplay

internal class IntroducingProductsFilter(
    private val list: List<IShoppingLiveViewerProductItemDisplay>
) : () -> List<IShoppingLiveViewerProductItemDisplay> {
    override fun invoke(): List<IShoppingLiveViewerProductItemDisplay> {
        // Each call filters again and returns a new list; an empty input gives an empty result.
        return list.filter { it.isIntroducing() }
    }
}
