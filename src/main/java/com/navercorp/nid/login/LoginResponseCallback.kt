/*
 * ResponseCallback subclass whose constructor is visible only inside this module. Its onResult
 * override just calls the parent and adds no behaviour of its own.
 */
package com.navercorp.nid.login

import android.content.Context
import com.navercorp.nid.login.api.callback.ResponseCallback
import com.navercorp.nid.login.api.model.ResponseData

class LoginResponseCallback internal constructor(context: Context) : ResponseCallback(context) {

    override fun onResult(result: ResponseData) {
        super.onResult(result)
    }
}
