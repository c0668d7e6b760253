/*
 * Tells the optional callback that a request is starting; null does nothing.
 */
package com.navercorp.nid.login.network.repository

import com.navercorp.nid.login.api.callback.CommonConnectionCallBack

suspend fun requestStartNotifier(back: CommonConnectionCallBack?){
    back?.onRequestStart()
}
