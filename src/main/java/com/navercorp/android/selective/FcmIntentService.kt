/*
 * Handles NPush callbacks. An incoming message reaches PushHelper.receiver only when the user is
 * logged in and the intent carries an fcm_bundle extra, while registration and unregistration are
 * forwarded without any check.
 */
package com.navercorp.android.selective

import android.content.Context
import android.content.Intent
import com.navercorp.android.selective.common.tools.Logger
import com.navercorp.android.selective.npush.PushHelper
import com.navercorp.npush.NPushIntentService

class FcmIntentService : NPushIntentService() {
    override fun onMessage(context: Context?, intent: Intent?, payloadJsonString: String?) {
        Logger.i(TAG, "/*new*/ onMessage(): $payloadJsonString")
        // When isSmartstoreOrNaverLoggedIn is false, the message is dropped after being logged.
        if (!LoginManager.isSmartstoreOrNaverLoggedIn()) {
            return
        }
        // A null intent or a missing fcm_bundle extra also ends handling, so the receiver never
        // sees a null bundle.
        val bundle = intent?.getBundleExtra("fcm_bundle")
        if (bundle == null) {
            Logger.i(TAG, "bundle == null")
            return
        }
        PushHelper.receiver.onReceive(context, bundle)
    }

    override fun onError(context: Context?, errorId: String?, resultCode: Int) {
        Logger.e(TAG, "onError(): $errorId")
    }

    override fun onRegistered(context: Context?, registrationId: String?) {
        Logger.i(TAG, "onRegistered(): $registrationId")
        PushHelper.receiver.onRegister(registrationId)
    }

    override fun onUnregistered(context: Context?, registrationId: String?) {
        Logger.i(TAG, "onUnregistered(): $registrationId")
        PushHelper.receiver.onUnregister()
    }

    companion object {
        private const val TAG = "FcmIntentService"
    }
}
