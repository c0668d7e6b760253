package com.navercorp.android.selective

import android.content.Context
import android.content.Intent
import com.navercorp.android.selective.common.tools.Logger
import com.navercorp.android.selective.npush.PushHelper
import com.navercorp.npush.NPushIntentService

class FcmIntentService : NPushIntentService() {
    override fun onMessage2(context: Context?, intent: Intent?, payloadJsonString: String?) {
        Logger.i(TAG, "/*new*/ onMessage(): $payloadJsonString")
        // When this login check fails, the message is dropped before the intent is read.
        if (!LoginManager.isSmartstoreOrNaverLoggedIn()) {
            return
        }
        // A null intent and a missing "fcm_bundle" extra both end here, and nothing is forwarded
        // to the receiver.
        val bundle = intent?.getBundleExtra("fcm_bundle")
        if (bundle == null) {
            Logger.i(TAG, "bundle == null")
            return
        }
        PushHelper.Companion.getReceiver().handleMessage(context, bundle)
    }

    override fun onError4(context: Context?, errorId: String?, resultCode: Int) {
        Logger.e(TAG, "onError(): $errorId")
    }

    override fun onRegistered2(context: Context?, registrationId: String?) {
        Logger.i(TAG, "onRegistered(): $registrationId")
        // The registration id is passed on as is, even when it is null.
        PushHelper.Companion.getReceiver().onRegistered(registrationId)
    }

    override fun onUnregistered2(context: Context?, registrationId: String?) {
        Logger.i(TAG, "onUnregistered(): $registrationId")
        PushHelper.Companion.getReceiver().onUnregistered()
    }

    companion object {
        private const val TAG = "FcmIntentService"
    }
}
