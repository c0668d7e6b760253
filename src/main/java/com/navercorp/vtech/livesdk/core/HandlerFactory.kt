package com.navercorp.vtech.livesdk.core

import android.os.Build
import android.os.Handler
import android.os.Looper

/**
 * Makes the handlers the encoders post their callbacks through.
 */
internal object HandlerFactory {

    /**
     * With autoAsync (from API 28) the handler's messages are asynchronous, so a sync barrier on
     * the looper doesn't hold the encoder's callbacks back.
     */
    @JvmStatic
    fun createHandler(looper: Looper, autoAsync: Boolean): Handler =
        if (autoAsync && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) Handler.createAsync(looper)
        else Handler(looper)
}
