/*
 * Bitrate estimate outcomes. With no default bodies, implementers must handle all three.
 */
package com.navercorp.android.selective.live.ui.live.live.listener

interface OnEstimateBitrateListener {
    fun onSuccess(estimatedVideoBitrate: Int)
    fun onFail()
    fun onTimeout()
}
