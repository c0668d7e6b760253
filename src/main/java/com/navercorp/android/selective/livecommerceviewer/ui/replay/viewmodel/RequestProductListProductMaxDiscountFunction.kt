/*
 * Binds requestProductListProductMaxDiscount to one replay product view model as a callable
 * two-argument function-reference object.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.replay.viewmodel

import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * The descriptor (a List and a Function0, with a void return) must match the target method.
 */
@Suppress("ClassName", "FunctionName")
private class RequestProductListProductMaxDiscountFunction(receiver: Any?) :
    FunctionReferenceImpl(
        2,
        receiver,
        ShoppingLiveViewerReplayProductViewModel::class.java,
        "requestProductListProductMaxDiscount",
        "requestProductListProductMaxDiscount(Ljava/util/List;Lkotlin/jvm/functions/Function0;)V",
        0,
    ) {
    /**
     * Both arguments are nullable and pass through unchanged, and a receiver of the wrong type
     * fails the cast only on call.
     */
    operator fun invoke(
        p1: List<Long>?,
        p2: (() -> Unit)?,
    ) {
        (receiver as ShoppingLiveViewerReplayProductViewModel)
            .requestProductListProductMaxDiscount(p1, p2)
    }
}
