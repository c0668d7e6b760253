/*
 * Forwards a failure to an optional CommonConnectionCallBack; non-Exception throwables such as
 * Errors, or a null callback, produce no call.
 */
package com.navercorp.nid.login.network.repository

import com.navercorp.nid.login.api.callback.CommonConnectionCallBack

internal class CommonExceptionLambda(
    private val exception: Throwable,
    private val callback: CommonConnectionCallBack?,
) {
    fun run() {
        if (exception is Exception) {
            callback?.onExceptionOccured(exception)
        }
    }
}
