/*
 * Turns the SDK's in-process login and logout broadcasts into calls on one NidStateCallback. The
 * receiver and callback live in the companion, so all instances share them and they outlive the
 * instance that registered them. register always unregisters the previous receiver first, and
 * unregister drops both.
 */
package com.navercorp.nid.login.broadcast

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.navercorp.nid.login.NidLoginManager

/**
 * Receives the SDK's local login and logout broadcasts and passes them to the registered callback.
 * One callback at a time: registering again replaces the earlier one.
 */
class NidBroadcastReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        // With no callback registered, the broadcast is ignored.
        val callback = registered ?: return
        val id = intent.getStringExtra("id")
        val cookie = intent.getStringExtra("cookie")
        when (intent.action) {
            // The id and cookie extras fill the start callbacks' two parameters, and either may be
            // null.
            ACTION_LOGIN_STARTED -> callback.onLoginStart(id, cookie)
            ACTION_LOGIN_FINISHED -> {
                // The finish outcome comes from the current login state, not from the intent. Both
                // onLoginFinish overloads are called, the second with null on success and "login
                // failed" otherwise.
                val success = NidLoginManager.isLoggedIn()
                callback.onLoginFinish(success, NidLoginManager.getEffectiveId(), NidLoginManager.getCookie())
                callback.onLoginFinish(if (success) null else "login failed")
            }
            ACTION_LOGOUT_STARTED -> callback.onLogoutStart(id, cookie)
            ACTION_LOGOUT_FINISHED -> callback.onLogoutFinish()
        }
    }

    fun register(context: Context, callback: NidStateCallback) {
        // Unregistering first keeps at most one receiver attached, so each broadcast reaches only
        // the newest callback.
        unregister(context)
        registered = callback
        receiver = this
        val filter = IntentFilter().apply {
            addAction(ACTION_LOGIN_STARTED)
            addAction(ACTION_LOGIN_FINISHED)
            addAction(ACTION_LOGOUT_STARTED)
            addAction(ACTION_LOGOUT_FINISHED)
        }
        LocalBroadcastManager.getInstance(context).registerReceiver(this, filter)
    }

    fun unregister(context: Context) {
        receiver?.let { LocalBroadcastManager.getInstance(context).unregisterReceiver(it) }
        receiver = null
        registered = null
    }

    companion object {
        const val ACTION_LOGIN_STARTED = "com.nhn.android.nid.login.started"
        const val ACTION_LOGIN_FINISHED = "com.nhn.android.nid.login.finished"
        const val ACTION_LOGOUT_STARTED = "com.nhn.android.nid.logout.started"
        const val ACTION_LOGOUT_FINISHED = "com.nhn.android.nid.logout.finished"

        private var receiver: NidBroadcastReceiver? = null
        private var registered: NidStateCallback? = null
    }
}
