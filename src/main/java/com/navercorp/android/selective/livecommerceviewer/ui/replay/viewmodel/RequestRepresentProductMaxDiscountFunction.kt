/*
 * Binds the replay repository's suspending requestProductMaxDiscount to one receiver as a callable
 * function-reference object that returns a Flow of max-discount results.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.replay.viewmodel

import com.navercorp.android.selective.livecommerceviewer.data.common.model.product.ShoppingLiveProductMaxDiscountListResult
import com.navercorp.android.selective.livecommerceviewer.data.replay.ShoppingLiveViewerReplayRepository

import kotlinx.coroutines.flow.Flow

import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * As with any suspend method on the JVM, the descriptor has a Continuation after the List and
 * returns Object, and arity 2 counts both parameters.
 */
@Suppress("FunctionName")
private class RequestRepresentProductMaxDiscountFunction(receiver: Any?) :
    FunctionReferenceImpl(
        2,
        receiver,
        ShoppingLiveViewerReplayRepository::class.java,
        "requestProductMaxDiscount",
        "requestProductMaxDiscount(Ljava/util/List;Lkotlin/coroutines/Continuation;)Ljava/lang/Object;",
        0,
    ) {
    /**
     * This can only run inside a coroutine, and it returns the Flow without collecting it.
     */
    suspend operator fun invoke(p1: List<Long>): Flow<ShoppingLiveProductMaxDiscountListResult> =
        (receiver as ShoppingLiveViewerReplayRepository).requestProductMaxDiscount(p1)
}
