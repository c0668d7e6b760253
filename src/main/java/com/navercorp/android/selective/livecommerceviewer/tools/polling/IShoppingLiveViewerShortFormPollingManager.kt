/*
 * Declares a short form polling manager that observes lifecycle and network events. It starts,
 * stops or re-tunes polling either as a whole or for one ShortFormPollingType.
 */
package com.navercorp.android.selective.livecommerceviewer.tools.polling

import androidx.lifecycle.DefaultLifecycleObserver
import com.navercorp.android.selective.livecommerceviewer.tools.networkcallback.NetWorkCallbackListener

/**
 *  ShoppingLive ShortForm 폴링 관련 인터페이스.
 */
interface IShoppingLiveViewerShortFormPollingManager : DefaultLifecycleObserver, NetWorkCallbackListener {
    fun releasePolling()

    /**
     * The interval may be null.
     */
    fun changePollingInterval(type: ShortFormPollingType, interval: Int?)

    fun startPolling()

    fun stopPolling()

    fun checkPolling()

    fun startPollingType(type: ShortFormPollingType)

    fun stopPollingType(type: ShortFormPollingType, from: String)
}
