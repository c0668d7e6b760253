package com.navercorp.nid.login.callback

/**
 * Told when a logout request starts and how it ended.
 */
interface LogoutEventCallback {
    fun onLogoutStart()

    fun onLogoutResult(isSuccess: Boolean)
}
