/*
 * Runs up to three repeating polls for a short clip (INFO, COUNT, DT), and each tick calls
 * listener.onShortClipPollingTypeChanged with its type. Every trigger goes through checkPolling: a
 * new result, page selection, onStart/onStop, or a network that becomes available or is lost.
 * checkPolling either stops all pollers or re-evaluates each type against the latest result. The
 * state it shares is the stored result, the pageSelected and stopped flags, and a map holding one
 * PollingDisposable per type.
 */
package com.navercorp.android.selective.livecommerceviewer.tools.polling

import android.net.Network
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerRequestInfo
import com.navercorp.android.selective.livecommerceviewer.data.shortclip.model.ShoppingLiveViewerShortClipResult
import com.navercorp.android.selective.livecommerceviewer.tools.PollingDisposable
import com.navercorp.android.selective.livecommerceviewer.tools.logger.Logger
import com.navercorp.android.selective.livecommerceviewer.tools.logger.ShoppingLiveViewerLogger
import com.navercorp.android.selective.livecommerceviewer.tools.networkcallback.NetWorkCallbackListener
import com.navercorp.android.selective.livecommerceviewer.tools.networkcallback.NetworkCallbackHelper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

internal class ShoppingLiveViewerShortClipPollingManager(
    private val pollingTypes: List<ShoppingLiveViewerShortClipPollingType>,
    private val viewerRequestInfo: ShoppingLiveViewerRequestInfo,
    private val listener: IShoppingLiveViewerShortClipPollingManagerListener,
) : NetWorkCallbackListener {

    companion object {
        private val TAG = ShoppingLiveViewerShortClipPollingManager::class.java.simpleName

        /**
         * Floor in milliseconds applied to every interval by clampPollingInterval.
         */
        private const val minPollingInterval = 5000L
    }

    private var shortClipResult: ShoppingLiveViewerShortClipResult? = null
    private var pageSelected: Boolean = false
    private var stopped: Boolean = false

    /**
     * Any interval at or below the floor becomes 5000; for example, 3000 gives 5000 and 8000 stays
     * 8000.
     */
    private fun clampPollingInterval(candidate: Long): Long {
        val result = if (candidate <= minPollingInterval) minPollingInterval else candidate

        return result
    }

    /**
     * Computed on first use only; the instance hash code is prefixed so log lines from several
     * managers can be told apart.
     */
    private val neloLogString by lazy {
        val hashCode = this.hashCode()

        "hashCode:${hashCode} > ${viewerRequestInfo.neloLogString}"
    }

    private fun getLogString(): String {
        return neloLogString
    }

    private fun checkPolling(debug: String) {
        val isOffline = NetworkCallbackHelper.isNoTransportOn()
        // Polling stops for every type if the page is not selected, the manager is stopped, or
        // there is no transport.
        val isStopPolling = !pageSelected || stopped || isOffline
        ShoppingLiveViewerLogger.reportDebug(
            TAG,
            "$TAG > checkPolling() > isStopPolling:$isStopPolling > isPageSelected:$pageSelected isStopped:$stopped isOffLine:$isOffline > ${getLogString()}"
        )

        if (isStopPolling) {
            // This covers only the types already in the map, and their entries are kept after
            // stopping.
            pollingDisposables.forEach {
                stopPolling(debug, it.key)
            }

            return
        }

        // The types are re-evaluated in the order INFO, COUNT, DT, and each starts or stops on its
        // own.
        updateInfoPolling(debug)
        updateCountPolling(debug)
        updateDtPolling(debug)
    }

    /**
     * There is at most one poller per type; startPolling reuses a stopped entry when its interval
     * matches.
     */
    private val pollingDisposables = hashMapOf<ShoppingLiveViewerShortClipPollingType, PollingDisposable>()

    private fun updateCountPolling(debug: String) {
        val type = ShoppingLiveViewerShortClipPollingType.COUNT
        val shortClipResult = this.shortClipResult
        // COUNT depends on the same info-polling flag and pollingInterval as INFO, so the two
        // start and stop together.
        val isPolling = pollingTypes.contains(type) && shortClipResult != null && shortClipResult.isStartInfoPolling() == true

        if (isPolling) {
            // The double !! requires pollingInterval to be non-null whenever the info-polling flag
            // is true.
            val newInterval = clampPollingInterval(shortClipResult!!.pollingInterval!!.toLong())
            val oldInterval = pollingDisposables[type]?.interval

            // The old poller is stopped first because startPolling only overwrites the map entry
            // and does not stop the one it replaces.
            if (oldInterval != null && oldInterval != newInterval) {
                Logger.debugLog(TAG, "isPollingIntervalChanged:true > old:$oldInterval new:$newInterval > ${getLogString() }")

                stopPolling(debug, type)
            }

            startPolling(debug, type, newInterval, newInterval)
        } else {
            stopPolling(debug, type)
        }
    }

    /**
     * The entry stays in the map; for a type with no entry, only the log line runs.
     */
    private fun stopPolling(
        debug: String,
        type: ShoppingLiveViewerShortClipPollingType,
    ) {
        pollingDisposables[type]?.stop()
        Logger.debugLog(TAG, "polling stop > debug:$debug > type:$type > ${getLogString()}")
    }

    private fun startPolling(
        debug: String,
        type: ShoppingLiveViewerShortClipPollingType,
        interval: Long,
        initInterval: Long,
    ) {
        // A new poller is built only when there is none or its interval differs; otherwise the
        // existing one is started again.
        if (pollingDisposables[type]?.interval != interval) {
            pollingDisposables[type] = PollingDisposable(interval, initInterval) {
                listener.onShortClipPollingTypeChanged(type)
            }
        }
        pollingDisposables[type]?.start()

        Logger.debugLog(TAG, "polling start > debug:$debug > type:$type > interval:$interval > ${getLogString()}")
    }

    private fun updateDtPolling(debug: String) {
        val type = ShoppingLiveViewerShortClipPollingType.DT
        val shortClipResult = this.shortClipResult
        // DT has its own flag and dtPollingInterval; for example, a dtPollingInterval of 2000 is
        // clamped to 5000.
        val isPolling = pollingTypes.contains(type) && shortClipResult != null && shortClipResult.isStartDtPolling() == true

        if (isPolling) {
            val newInterval = clampPollingInterval(shortClipResult!!.dtPollingInterval!!.toLong())
            val oldInterval = pollingDisposables[type]?.interval

            if (oldInterval != null && oldInterval != newInterval) {
                Logger.debugLog(TAG, "isDtPollingIntervalChanged:true > old:$oldInterval new:$newInterval > ${getLogString() }")

                stopPolling(debug, type)
            }

            startPolling(debug, type, newInterval, newInterval)
        } else {
            stopPolling(debug, type)
        }
    }

    private fun updateInfoPolling(debug: String) {
        val type = ShoppingLiveViewerShortClipPollingType.INFO
        val shortClipResult = this.shortClipResult
        val isPolling = pollingTypes.contains(type) && shortClipResult != null && shortClipResult.isStartInfoPolling() == true

        if (isPolling) {
            val newInterval = clampPollingInterval(shortClipResult!!.pollingInterval!!.toLong())
            val oldInterval = pollingDisposables[type]?.interval

            if (oldInterval != null && oldInterval != newInterval) {
                Logger.debugLog(TAG, "isPollingIntervalChanged:true > old:$oldInterval new:$newInterval > ${getLogString() }")

                stopPolling(debug, type)
            }

            startPolling(debug, type, newInterval, newInterval)
        } else {
            stopPolling(debug, type)
        }
    }

    /**
     * The result is stored before checkPolling so that the update functions read its new flags and
     * intervals.
     */
    fun updateShortClipResult(value: ShoppingLiveViewerShortClipResult) {
        val status = value.status
        val pollingInterval = value.pollingInterval
        val dtPollingInterval = value.dtPollingInterval

        ShoppingLiveViewerLogger.reportDebug(
            TAG,
            "$TAG > onUpdateShortClipResult > status:$status pollingInterval:$pollingInterval dtPollingInterval:$dtPollingInterval > ${getLogString()}",
        )

        this.shortClipResult = value
        checkPolling("shorClipResult")
    }

    /**
     * Re-evaluation reads the current transport state, so pollers resume only if all other
     * conditions also hold.
     */
    override fun onNetworkAvailable(network: Network?) {
        checkPolling("onAvailable")
    }

    fun setPageSelected(_pageSelected: Boolean) {
        pageSelected = _pageSelected
        checkPolling("isPageSelected")
    }

    /**
     * This re-checks only on a change from stopped; stopped starts false, so an onStart before any
     * onStop does nothing.
     */
    fun onStart() {
        if (stopped) {
            stopped = false

            checkPolling("onStart")
        }
    }

    fun onStop() {
        // The flag is set before checkPolling so that every existing poller is stopped.
        stopped = true
        checkPolling("onStop")
    }

    override fun onNetworkLost(network: Network?) {
        // The recheck runs 3000 ms later on the main dispatcher, so the network state is read after
        // that delay and checkPolling runs on the main thread.
        CoroutineScope(Dispatchers.Main).launch {
            delay(3000)
            checkPolling("onLost")
        }
    }
}
