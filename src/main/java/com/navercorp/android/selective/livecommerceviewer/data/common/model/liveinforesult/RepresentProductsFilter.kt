/*
 * Wraps a product display list as a no-argument function that returns only the items reporting
 * isRepresent, in their original order.
 */
package com.navercorp.android.selective.livecommerceviewer.data.common.model.liveinforesult

import com.navercorp.android.selective.livecommerceviewer.data.common.model.shortform.IShoppingLiveViewerProductItemDisplay

internal class RepresentProductsFilter(
    private val list: List<IShoppingLiveViewerProductItemDisplay>
) : () -> List<IShoppingLiveViewerProductItemDisplay> {
    override fun invoke(): List<IShoppingLiveViewerProductItemDisplay> {
        // Filtering runs again on every call and returns a new list; an empty input yields an
        // empty result.
        return list.filter { it.isRepresent() }
    }
}
