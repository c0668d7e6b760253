package com.navercorp.nid.login.api.callback

import com.navercorp.nid.log.NidLog
import com.navercorp.nid.login.api.LoginType
import com.navercorp.nid.login.api.model.LoginResult

/**
 * Told when a login or logout request starts, how it ended, or what it threw.
 */
open class NaverLoginConnectionCallBack {
    open fun onRequestStart(type: LoginType?, str: String?) {
        NidLog.d(TAG, "onRequestStart | type : $type")
    }

    open fun onResult(type: LoginType?, str: String?, loginResult: LoginResult?) {
        NidLog.d(TAG, "onResult | type : $type | result : $loginResult")
    }

    open fun onExceptionOccured(e: Exception?) {
        NidLog.w(TAG, e?.toString() ?: "exception")
    }

    companion object {
        const val TAG = "NaverLoginConnectionCallBack"
    }
}
