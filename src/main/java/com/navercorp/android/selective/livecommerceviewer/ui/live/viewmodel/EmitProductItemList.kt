package com.navercorp.android.selective.livecommerceviewer.ui.live.viewmodel

import androidx.lifecycle.LiveDataScope
import androidx.paging.PagedList
import com.navercorp.android.selective.livecommerceviewer.data.common.model.product.IShoppingLiveViewerProductListItemInfo

/**
 * Emits nothing while liveProductList holds no value, so the LiveData keeps its previous value.
 */
internal suspend fun LiveDataScope<PagedList<IShoppingLiveViewerProductListItemInfo>>.emitProductItemList(model: ShoppingLiveViewerLiveProductViewModel) =
    model.liveProductList.value?.let { result -> emit(result) }
