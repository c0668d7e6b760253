/*
 * Function object that reissues the replay duration-time request with the flag and duration it
 * holds.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.replay.viewmodel

internal class RequestDtRetry(val model: ShoppingLiveViewerReplayViewModel, val requestFlag: Boolean, val requestDuration: Long) : () -> Unit {
    override fun invoke() {
        model.requestReplayDurationTime(requestFlag, requestDuration)
    }
}
