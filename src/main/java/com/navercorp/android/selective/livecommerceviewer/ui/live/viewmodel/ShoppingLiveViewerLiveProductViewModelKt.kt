/*
 * Filters a live info LiveData so that a value passes on only when one of its product-related
 * fields changes, and updates that differ elsewhere are dropped. A MediatorLiveData observes the
 * source, and a captured variable holds the last value forwarded.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.live.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import com.navercorp.android.selective.livecommerceviewer.data.common.model.liveinforesult.ShoppingLiveViewerLiveInfoResult

internal fun LiveData<ShoppingLiveViewerLiveInfoResult>.distinctUntilChangedProduct(): LiveData<ShoppingLiveViewerLiveInfoResult> {
    val result = MediatorLiveData<ShoppingLiveViewerLiveInfoResult>()
    // Starts as null, so a null first value is dropped. A first value is forwarded only if one of
    // the five compared fields is non-null.
    var oldValue: ShoppingLiveViewerLiveInfoResult? = null

    // Forwards the value only when the product-related fields differ from the last forwarded one
    fun setIfChanged(value: ShoppingLiveViewerLiveInfoResult?) {
        if (!isSameInfo(value, oldValue)) {
            oldValue = value
            result.value = value
        }
    }

    result.addSource(this) {
        setIfChanged(it)
    }
    return result
}

private fun isSameInfo(oldItem: ShoppingLiveViewerLiveInfoResult?, newItem: ShoppingLiveViewerLiveInfoResult?): Boolean {
    // Safe calls make null compare equal to a result whose five fields are all null. The banner
    // and product list are compared with equals, not identity.
    return oldItem?.status == newItem?.status &&
            oldItem?.productTabProductCount == newItem?.productTabProductCount &&
            oldItem?.subProductCount == newItem?.subProductCount &&
            oldItem?.broadcastBanner == newItem?.broadcastBanner &&
            oldItem?.displayProductList == newItem?.displayProductList

}
