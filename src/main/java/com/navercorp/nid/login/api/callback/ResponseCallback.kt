/*
 * Base for plain-request callbacks that only log: the answer at debug level, and a thrown
 * exception as a warning, with "exception" when none is given.
 */
package com.navercorp.nid.login.api.callback

import android.content.Context
import com.navercorp.nid.log.NidLog
import com.navercorp.nid.login.api.model.ResponseData

/**
 * Logs what a plain request answered.
 */
open class ResponseCallback(protected val context: Context) : CommonConnectionCallBack() {
    override fun onResult(result: ResponseData) {
        NidLog.d(TAG, "onResult | $result")
    }

    override fun onExceptionOccured(e: Exception?) {
        NidLog.w(TAG, e?.toString() ?: "exception")
    }

    companion object {
        const val TAG = "ResponseCallback"
    }
}
