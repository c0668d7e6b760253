/*
 * Routes uncaught coroutine failures to a CheckConfidentIdListener, reporting them on the main
 * thread.
 */
package com.navercorp.nid.login.network.repository

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import listener.CheckConfidentIdListener

class CallbackExceptionHandler(
    key: CoroutineExceptionHandler.Key,
    private val listener: CheckConfidentIdListener,
) : AbstractCoroutineContextElement(key), CoroutineExceptionHandler {

    override fun handleException(context: CoroutineContext, exception: Throwable) {
        // handleException may run on whatever thread failed, so the listener call goes to a new
        // Main scope that is not cancelled along with the failed coroutine.
        CoroutineScope(Dispatchers.Main).launch { listener.notifyError(exception) }
    }
}
