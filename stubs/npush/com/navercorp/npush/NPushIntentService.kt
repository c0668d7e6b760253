// Stands in for com.navercorp.npush.NPushIntentService (the push SDK, which no registry serves): the app's push
// service. The SDK delivers registration results and messages to it as intents; this stand-in takes the same
// intents from CastProvider (and from a test that plays the push server) and calls the app's callbacks.
package com.navercorp.npush

import android.app.IntentService
import android.content.Context
import android.content.Intent

@Suppress("DEPRECATION")
abstract class NPushIntentService : IntentService("NPushIntentService") {

    abstract fun onMessage(context: Context?, intent: Intent?, payloadJsonString: String?)

    abstract fun onError(context: Context?, errorId: String?, resultCode: Int)

    abstract fun onRegistered(context: Context?, registrationId: String?)

    abstract fun onUnregistered(context: Context?, registrationId: String?)

    @Deprecated("IntentService")
    override fun onHandleIntent(intent: Intent?) {
        handle(this, intent)
    }

    /** Dispatches one SDK intent to the callback its action names. */
    fun handle(context: Context?, intent: Intent?) {
        when (intent?.action) {
            CastProvider.ACTION_REGISTRATION ->
                onRegistered(context, intent.getStringExtra(CastProvider.EXTRA_REGISTRATION_ID))
            CastProvider.ACTION_UNREGISTRATION ->
                onUnregistered(context, intent.getStringExtra(CastProvider.EXTRA_REGISTRATION_ID))
            CastProvider.ACTION_MESSAGE ->
                onMessage(context, intent, intent.getStringExtra(CastProvider.EXTRA_PAYLOAD))
            CastProvider.ACTION_ERROR ->
                onError(
                    context,
                    intent.getStringExtra(CastProvider.EXTRA_ERROR_ID),
                    intent.getIntExtra(CastProvider.EXTRA_RESULT_CODE, 0)
                )
        }
    }
}
