// Stands in for com.navercorp.npush.CastProvider (the push SDK, which no registry serves). register() gives this
// installation a registration id (kept in the app's preferences, so it stays the same until unregister()) and
// delivers it, like unregister() and errors, as an intent to the app's push service: the service of the app's
// package that handles the SDK's actions (see NPushIntentService).
package com.navercorp.npush

import android.content.Context
import android.content.Intent
import java.util.UUID

object CastProvider {
    const val ACTION_REGISTRATION = "com.navercorp.npush.intent.REGISTRATION"
    const val ACTION_UNREGISTRATION = "com.navercorp.npush.intent.UNREGISTRATION"
    const val ACTION_MESSAGE = "com.navercorp.npush.intent.RECEIVE"
    const val ACTION_ERROR = "com.navercorp.npush.intent.ERROR"
    const val EXTRA_REGISTRATION_ID = "registration_id"
    const val EXTRA_SENDER_ID = "sender_id"
    const val EXTRA_PAYLOAD = "payload"
    const val EXTRA_ERROR_ID = "error"
    const val EXTRA_RESULT_CODE = "result_code"

    private const val PREFERENCES = "npush"
    private const val KEY_REGISTRATION_ID = "registration_id"

    @JvmStatic
    fun register(context: Context?, senderId: String) {
        context ?: throw IllegalArgumentException("context is null")
        val preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE)
        val registrationId = preferences.getString(KEY_REGISTRATION_ID, null)
            ?: "$senderId:${UUID.randomUUID()}".also {
                preferences.edit().putString(KEY_REGISTRATION_ID, it).apply()
            }
        deliver(context, Intent(ACTION_REGISTRATION)
            .putExtra(EXTRA_REGISTRATION_ID, registrationId)
            .putExtra(EXTRA_SENDER_ID, senderId))
    }

    @JvmStatic
    fun unregister(context: Context?) {
        context ?: throw IllegalArgumentException("context is null")
        val preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE)
        val registrationId = preferences.getString(KEY_REGISTRATION_ID, null)
        preferences.edit().remove(KEY_REGISTRATION_ID).apply()
        deliver(context, Intent(ACTION_UNREGISTRATION).putExtra(EXTRA_REGISTRATION_ID, registrationId))
    }

    /** The registration id register() gave, or null when not registered. */
    @JvmStatic
    fun getRegistrationId(context: Context): String? =
        context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).getString(KEY_REGISTRATION_ID, null)

    /** Sends an SDK intent to the app's push service; without one declared, there is no push service to call. */
    @JvmStatic
    fun deliver(context: Context, intent: Intent) {
        intent.setPackage(context.packageName)
        val service = context.packageManager.queryIntentServices(intent, 0).firstOrNull()?.serviceInfo
            ?: throw IllegalStateException("no push service handles ${intent.action}")
        intent.setClassName(service.packageName, service.name)
        context.startService(intent)
    }
}
