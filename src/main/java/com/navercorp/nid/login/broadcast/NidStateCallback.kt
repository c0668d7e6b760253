package com.navercorp.nid.login.broadcast

/**
 * Told of the login and logout broadcasts that NidBroadcastSender sends.
 */
interface NidStateCallback {
    fun onLoginStart(message: String?, url: String?)

    fun onLoginFinish(success: Boolean, message: String?, url: String?)

    fun onLoginFinish(error: String?)

    fun onLogoutStart(message: String?, url: String?)

    fun onLogoutFinish()
}
