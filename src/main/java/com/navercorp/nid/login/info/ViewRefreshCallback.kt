/*
 * Login-connection callback that, after the base handling of a result or an exception, rebuilds
 * the given NidLoginInfoActivity's account list through refreshView. confirmDelete passes it to
 * its logout requests.
 */
package com.navercorp.nid.login.info

import com.navercorp.nid.login.api.LoginType
import com.navercorp.nid.login.api.callback.NaverLoginConnectionCallBack
import com.navercorp.nid.login.api.model.LoginResult

class ViewRefreshCallback(
    private val activity: NidLoginInfoActivity
) : NaverLoginConnectionCallBack() {
    override fun onExceptionOccured(e: Exception?) {
        super.onExceptionOccured(e)
        NidLoginInfoActivity.refreshView(activity)
    }

    override fun onResult(
        type: LoginType?,
        str: String?,
        loginResult: LoginResult?
    ) {
        super.onResult(type, str, loginResult)
        NidLoginInfoActivity.refreshView(activity)
    }
}
