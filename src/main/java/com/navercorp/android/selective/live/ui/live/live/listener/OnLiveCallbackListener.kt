/*
 * Live session events for the UI, each defaulting to a no-op. LiveEventListener calls
 * onReconnecting when the RTMP info code is 2.
 */
package com.navercorp.android.selective.live.ui.live.live.listener

import com.navercorp.android.selective.live.model.live.LiveStartType

interface OnLiveCallbackListener {
    fun onPrepareAvCaptureMgr() {}
    fun onFailOpenCamera() {}
    fun onStartLive(startType: LiveStartType) {}
    fun onNetworkStatusBad(firstTime: Boolean) {}
    fun onNetworkStatusGood() {}
    fun onReconnecting() {}
}
