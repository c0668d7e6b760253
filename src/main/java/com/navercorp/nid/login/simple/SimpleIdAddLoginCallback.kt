/*
 * Forwards each login event to the default callback first, then updates the simple-id form.
 * Progress shows on start. On an exception or a result, the progress is hidden before anything
 * else happens. A result then picks one of three outcomes: close on success, the server's title
 * and text on a login failure, or the error code otherwise.
 */
package com.navercorp.nid.login.simple

import android.app.Activity
import com.navercorp.nid.login.api.LoginType
import com.navercorp.nid.login.api.callback.NaverLoginConnectionDefaultCallBack
import com.navercorp.nid.login.api.model.LoginResult

/**
 * The login of the simple-id form: progress while it runs; success closes the form with RESULT_OK,
 * a failure shows the server's message (or the code's) in the form.
 */
class SimpleIdAddLoginCallback(private val simpleIdAddActivity: NidSimpleIdAddActivity) :
    NaverLoginConnectionDefaultCallBack(simpleIdAddActivity) {

    override fun onRequestStart(type: LoginType?, str: String?) {
        super.onRequestStart(type, str)
        simpleIdAddActivity.showProgress(com.navercorp.nid.login.LoginResources.LoginStringIds.loginProgressMessage)
    }

    override fun onExceptionOccured(e: Exception?) {
        super.onExceptionOccured(e)
        simpleIdAddActivity.hideProgress()
        // An exception always shows the fixed connection-failure message.
        simpleIdAddActivity.setErrorMessage(com.navercorp.nid.login.api.model.LoginErrorCode.COMMON_SIGNIN_CONNECTION_FAIL)
    }

    override fun onResult(type: LoginType?, str: String?, loginResult: LoginResult?) {
        super.onResult(type, str, loginResult)
        simpleIdAddActivity.hideProgress()
        // A null result only hides the progress; the form stays open with no message.
        if (loginResult == null) return
        if (loginResult.isLoginSuccess()) {
            simpleIdAddActivity.setResult(Activity.RESULT_OK)
            simpleIdAddActivity.finish()
        } else if (loginResult.isLoginFail()) {
            simpleIdAddActivity.setErrorMessage(loginResult.mLoginResultInfo.mResultTitle, loginResult.mLoginResultInfo.mResultText)
        } else {
            // Neither success nor failure: the message comes from the result's error code.
            simpleIdAddActivity.setErrorMessage(loginResult.mLoginResultInfo.mErrorMsgCode)
        }
    }
}
