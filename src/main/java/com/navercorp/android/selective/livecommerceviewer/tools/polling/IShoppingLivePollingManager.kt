/*
 * Declares the contract for a live-viewer polling manager that also receives Android lifecycle
 * events and network callbacks through its two parent interfaces. Callers pass it live info
 * results and errors, switch polling mode and intervals, and ask it to re-check or release
 * polling.
 */
package com.navercorp.android.selective.livecommerceviewer.tools.polling

import androidx.lifecycle.DefaultLifecycleObserver
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerError
import com.navercorp.android.selective.livecommerceviewer.data.common.model.liveinforesult.ShoppingLiveViewerLiveInfoResult
import com.navercorp.android.selective.livecommerceviewer.tools.networkcallback.NetWorkCallbackListener

/**
 *  ShoppingLive 폴링 관련 인터페이스.
 */
interface IShoppingLivePollingManager : DefaultLifecycleObserver, NetWorkCallbackListener {
    fun checkPolling(from: String)

    fun releasePolling()

    /**
     * Every interval argument defaults to null, and from has no default, so callers name it after
     * the optional ones.
     */
    fun changePollingMode(
        pollingMode: Boolean?,
        extraPollingInterval: Int? = null,
        commentPollingInterval: Int? = null,
        groupLivePollingIntervalInMillis: Int? = null,
        groupLiveCountPollingIntervalInMillis: Int? = null,
        isUpdatePollingModeForce: Boolean = false,
        from: String,
    )

    fun addCallbackListeners(listeners: List<IShoppingLivePollingCallbackListener>)

    fun onLiveInfoResult(liveInfoResult: ShoppingLiveViewerLiveInfoResult?)

    fun onError(error: ShoppingLiveViewerError)

    fun getPollingIntervalMillis(): Long

    fun isPollingMode(): Boolean?

    fun setOnPageSelected(onPageSelected: Boolean) {}
}
