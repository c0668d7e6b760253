package com.navercorp.nid.login.api.callback

import android.app.Activity
import com.navercorp.nid.login.api.LoginType
import com.navercorp.nid.login.api.model.LoginResult
import com.navercorp.nid.login.ui.broadcast.NidBroadcastSender

/**
 * The callback of the SDK's screens: a successful login that keeps its result is broadcast.
 */
open class NaverLoginConnectionDefaultCallBack(protected val activity: Activity) : NaverLoginConnectionCallBack() {
    override fun onResult(type: LoginType?, str: String?, loginResult: LoginResult?) {
        super.onResult(type, str, loginResult)
        if (loginResult?.isLoginSuccess() == true && type?.isSaveResult == true) {
            NidBroadcastSender(activity).sendLoginFinished()
        }
    }
}
