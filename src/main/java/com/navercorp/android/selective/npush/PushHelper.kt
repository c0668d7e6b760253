/*
 * Registers and unregisters the device with the push provider and mirrors the outcome on the
 * server. Each call first installs a listener on the shared PushReceiver, then calls CastProvider.
 * When the receiver later reports success, register keeps the token and sends it with the
 * broadcaster owner id, while unregister deletes the kept token. The receiver holds only one
 * listener, so whichever of register or unregister ran last decides how a later callback is
 * handled.
 */
package com.navercorp.android.selective.npush

import android.content.Context
import com.navercorp.android.selective.common.tools.Logger
import com.navercorp.android.selective.common.tools.extension.isNullOrZero
import com.navercorp.android.selective.live.config.LiveSdkManager
import com.navercorp.android.selective.tools.configuration.ConfigManager
import com.navercorp.npush.CastProvider
import io.reactivex.disposables.Disposable

object PushHelper {
    private const val TAG = "PushHelper"

    /**
     * The single receiver whose listener is replaced by each register and unregister call.
     */
    val receiver: PushReceiver by lazy { PushReceiver() }

    @JvmStatic
    fun register(context: Context?) {
        try {
            receiver.setResultListener(object : PushResultListener {
                override fun onSuccess(token: String?) {
                    pushToken = token
                    bindPush(token)
                }

                override fun onError(message: String) {
                    Logger.d(TAG, "register error : $message")
                }
            })
            // Success arrives later, when receiver.onRegister passes the token to the onSuccess
            // above.
            CastProvider.register(context, "YOUR_FCM_SENDER_ID")
        } catch (e: Exception) {
            // A synchronous failure goes to the listener just set, which logs "register error :
            // error".
            receiver.onError()
        }
    }

    @JvmStatic
    fun unregister(context: Context?) {
        try {
            receiver.setResultListener(object : PushResultListener {
                override fun onSuccess(token: String?) {
                    // The token passed in is ignored, because unbinding uses the token kept from
                    // registration.
                    unbindPush()
                }

                override fun onError(message: String) {
                    Logger.d(TAG, "unregister error : $message")
                }
            })
            CastProvider.unregister(context)
        } catch (e: Exception) {
            receiver.onError()
        }
    }

    /**
     * Set by each successful register and read by unbindPush; nothing in this object clears it.
     */
    private var pushToken: String? = null
    private var bindDisposable: Disposable? = null
    private fun bindPush(token: String?) {
        // Skips a new request while an earlier bind is still running, since its disposable only
        // reports disposed after it ends or is disposed.
        if (bindDisposable == null || bindDisposable!!.isDisposed) {
            // The bind is sent only when an owner id is set and not zero; a null token is sent as
            // an empty string.
            if (ConfigManager.getBroadcasterOwnerId()
                    .isNullOrZero().not()
            ) {
                bindDisposable = LiveSdkManager.requestPutPushInfo(
                    "FCMV1",
                    token ?: "",
                    ConfigManager.getBroadcasterOwnerId()
                )
                    .subscribe(
                        {
                            Logger.iWithNelo(TAG, "bindPush success")
                        }
                    ) {
                        Logger.eWithNelo(TAG, "bindPush error : " + it.message)
                    }
            }
        }
    }

    private var unbindDisposable: Disposable? = null
    private fun unbindPush() {

        // Uses the same guard as bindPush, so overlapping unbind requests are dropped.
        if (unbindDisposable == null || unbindDisposable!!.isDisposed) {
            unbindDisposable = LiveSdkManager.requestDeletePushInfo(
                "FCMV1",
                pushToken ?: ""
            )
                .subscribe(
                    {
                        Logger.iWithNelo(TAG, "unBindPush success")
                    }
                ) {
                    Logger.eWithNelo(TAG, "unBindPush error : " + it.message)
                }
        }
    }

    interface PushResultListener {
        fun onSuccess(token: String?)
        fun onError(message: String)
    }
}
