/*
 * Promotion view model contract: observable button visibility plus a click callback given the
 * tapped area position.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common.promotion

import androidx.lifecycle.LiveData

internal interface IShoppingLiveViewerPromotionViewModel {
    fun getPromotionVisible(): LiveData<Boolean>
    fun onAreaClicked(areaPosition: IntArray)
}
