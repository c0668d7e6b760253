/*
 * Binds the view model's mapToItemInfo to one receiver as a callable function-reference object, so
 * product displays can be mapped to list item infos through a value that can be passed around.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.replay.viewmodel

import com.navercorp.android.selective.livecommerceviewer.data.common.model.product.IShoppingLiveViewerProductListItemInfo
import com.navercorp.android.selective.livecommerceviewer.data.common.model.shortform.IShoppingLiveViewerProductItemDisplay

import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * The arity and the descriptor (a List and a boolean, returning a List) must match mapToItemInfo.
 */
@Suppress("ClassName", "FunctionName")
private class MapToItemInfoFunction(receiver: Any?) :
    FunctionReferenceImpl(
        2,
        receiver,
        ShoppingLiveViewerReplayProductViewModel::class.java,
        "mapToItemInfo",
        "mapToItemInfo(Ljava/util/List;Z)Ljava/util/List;",
        0,
    ) {
    /**
     * A receiver of another type fails this cast only when the function is called, not when it is
     * built.
     */
    operator fun invoke(
        p1: List<IShoppingLiveViewerProductItemDisplay?>,
        p2: Boolean,
    ): List<IShoppingLiveViewerProductListItemInfo> =
        (receiver as ShoppingLiveViewerReplayProductViewModel)
            .mapToItemInfo(p1, p2)
}
