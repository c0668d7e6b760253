/*
 * Wraps a producer as a one-argument Boolean function. Invoking it forwards the value to
 * setSwipeGuideVisibleDetermined on the producer given to the constructor.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.live.viewmodel

import com.navercorp.android.selective.livecommerceviewer.ui.datastore.IShoppingLiveViewerLiveProducer
import kotlin.jvm.internal.FunctionReferenceImpl

private class SwipeGuideHelperFunction(
    receiver: IShoppingLiveViewerLiveProducer
) : FunctionReferenceImpl(
    1,
    receiver,
    IShoppingLiveViewerLiveProducer::class.java,
    "updateIsSwipeGuideVisibleDetermined",
    "updateIsSwipeGuideVisibleDetermined(Z)V",
    0
), Function1<Boolean, Any?> {
    /**
     * The receiver is the constructor argument, typed as that producer, so this cast matches what
     * was passed in.
     */
    override fun invoke(value: Boolean) {
        (receiver as IShoppingLiveViewerLiveProducer).setSwipeGuideVisibleDetermined(value)
    }
}
