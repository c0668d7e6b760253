/*
 * Binds onClickProductBandInList to one replay product view model as a callable function-reference
 * object, so the click handler can be passed on as a two-argument function value.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.replay.viewmodel

import com.navercorp.android.selective.livecommerceviewer.data.common.model.product.ShoppingLiveViewerProductItemInfo

import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * The descriptor (a product item info and an int array, with a void return) must match the target
 * method.
 */
@Suppress("ClassName", "FunctionName")
private class OnClickProductBandInListFunction(receiver: Any?) :
    FunctionReferenceImpl(
        2,
        receiver,
        ShoppingLiveViewerReplayProductViewModel::class.java,
        "onClickProductBandInList",
        "onClickProductBandInList(Lcom/navercorp/android/selective/livecommerceviewer/data/common/model/product/ShoppingLiveViewerProductItemInfo;[I)V",
        0,
    ) {
    /**
     * Both arguments pass through unchanged, and a receiver of another type fails the cast only
     * here.
     */
    operator fun invoke(
        p1: ShoppingLiveViewerProductItemInfo,
        p2: IntArray,
    ) {
        (receiver as ShoppingLiveViewerReplayProductViewModel).onClickProductBandInList(p1, p2)
    }
}
