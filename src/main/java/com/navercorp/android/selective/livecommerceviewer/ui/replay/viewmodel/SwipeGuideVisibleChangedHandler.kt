/*
 * Forwards each swipe-guide visibility change to the producer's
 * updateIsSwipeGuideVisibleDetermined. It can be passed as a (Boolean) -> Unit because invoke
 * calls the same method.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.replay.viewmodel

import com.navercorp.android.selective.livecommerceviewer.ui.datastore.IShoppingLiveViewerReplayProducer

internal class SwipeGuideVisibleChangedHandler (
    private val producer: IShoppingLiveViewerReplayProducer
) : Function1<Boolean, Unit> {

    fun onSwipeGuideVisibleChanged(visible: Boolean) {
        producer.updateIsSwipeGuideVisibleDetermined(visible)
    }

    override operator fun invoke(p1: Boolean) = onSwipeGuideVisibleChanged(p1)
}
