/*
 * Turns gestures on the standby player into calls on the controller's playerViewModel. A left
 * swipe passes false and a right swipe passes true to onStandbyPlayerSwipe, and a confirmed single
 * tap calls onStandbyPlayerSingleTap. The MotionEvents themselves are not read.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common.player

import android.view.MotionEvent

import com.navercorp.android.selective.livecommerceviewer.ui.common.GestureDetectHelper

internal class StandbyPlayerGestureListener(
    private val controller: ShoppingLiveViewerPrismVideoViewController,
) : GestureDetectHelper.GestureDetectHelperListener {
    override fun onSwipeLeft(
        eventStart: MotionEvent,
        eventFinish: MotionEvent,
    ) {
        controller.playerViewModel.onStandbyPlayerSwipe(false)
    }

    override fun onSwipeRight(
        eventStart: MotionEvent,
        eventFinish: MotionEvent,
    ) {
        controller.playerViewModel.onStandbyPlayerSwipe(true)
    }

    override fun onSingleTapConfirmed(event: MotionEvent) {
        controller.playerViewModel.onStandbyPlayerSingleTap()
    }
}
