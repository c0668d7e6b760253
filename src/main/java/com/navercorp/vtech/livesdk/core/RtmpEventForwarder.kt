/*
 * Forwards RTMP publisher callbacks to an optional listener, logging each one first at level 30
 * through logFunc. An onInfo code of 1 also runs onConnect before the listener is told. Arguments
 * reach the listener unchanged.
 */
package com.navercorp.vtech.livesdk.core

import com.navercorp.vtech.broadcast.publisher.RTMPEventListener
import com.navercorp.vtech.broadcast.publisher.RTMPListener

internal class RtmpEventForwarder(
    private val listener: RTMPEventListener?,
    private val logFunc: (level: Int, msg: Any) -> Unit,
    private val onConnect: () -> Unit,
) : RTMPListener.RTMPEventListener {
    override fun onError(publiserID: Int, code: Int, http_status_code: Int) {
        logFunc(30, "[RTMP] onError. id : $publiserID, error : $code, info : $http_status_code")
        listener?.onError(publiserID, code, http_status_code)
    }

    override fun onInfo(publiserID: Int, code: Int, operation_time: Int) {
        logFunc(30, "[RTMP] onInfo. id : $publiserID, info : $code, param : $operation_time")
        // Only code 1 has an action here; every other code is just logged and forwarded.
        when (code) {
            1 -> {
                onConnect()
            }
        }
        listener?.onInfo(publiserID, code, operation_time)
    }

    override fun onProxyStatus(
        publiserID: Int,
        connectSuccess: Boolean,
        errorNo: Int
    ) {
        logFunc(30, "[RTMP] onProxyStatus. id : $publiserID, result : $connectSuccess, code : $errorNo")
        listener?.onProxyStatus(publiserID, connectSuccess, errorNo)
    }

    override fun onStart(publiserID: Int) {
        logFunc(30, "[RTMP] onStart. id : $publiserID")
        listener?.onStart(publiserID)
    }

    override fun onStop(publiserID: Int) {
        logFunc(30, "[RTMP] onStop. id : $publiserID")
        listener?.onStop(publiserID)
    }

}
