package com.navercorp.nid.login.callback

import com.navercorp.nid.login.api.model.LoginResult

/**
 * Told when a single sign-on attempt (a login with a simple-login token kept on the device) starts
 * and how it ended; loginResult is null when no request was sent.
 */
interface SSOLoginCallback {
    fun onSSOLoginStarted()

    fun onSSOLoginFinished(loginDone: Boolean, loginResult: LoginResult?)
}
