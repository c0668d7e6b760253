package com.navercorp.nid.login.api.callback

import com.navercorp.nid.login.api.model.ResponseData

/**
 * Told when a plain (non-login) request starts, what it answered, or what it threw.
 */
abstract class CommonConnectionCallBack {
    open fun onRequestStart() = Unit

    abstract fun onResult(result: ResponseData)

    open fun onExceptionOccured(e: Exception?) = Unit
}
