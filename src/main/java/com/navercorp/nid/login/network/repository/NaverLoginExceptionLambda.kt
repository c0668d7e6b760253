/*
 * Passes a failure to an optional NaverLoginConnectionCallBack only when it is an Exception;
 * Errors and a null callback result in nothing.
 */
package com.navercorp.nid.login.network.repository

import com.navercorp.nid.login.api.callback.NaverLoginConnectionCallBack

internal class NaverLoginExceptionLambda(
    private val exception: Throwable,
    private val callback: NaverLoginConnectionCallBack?,
) {
    fun run() {
        if (exception is Exception) {
            callback?.onExceptionOccured(exception)
        }
    }
}
