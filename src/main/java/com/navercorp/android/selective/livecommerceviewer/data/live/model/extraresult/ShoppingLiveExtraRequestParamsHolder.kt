/*
 * Builds and keeps one set of extra-request parameters per request kind, for either a regular live
 * or a card live. init() or initCardLive() fills the slots from a stat id and trCode, and
 * isInitialized() turns true once either has run, since both set defaultParams. pollingMode is
 * shared state: each init reads it when building pollingParams, and updatePollingMode() rebuilds
 * only that slot, reusing the id and trCode it already held. The card flag left by the last init
 * decides which checks a later polling rebuild asks for.
 */
package com.navercorp.android.selective.livecommerceviewer.data.live.model.extraresult

import com.navercorp.android.selective.livecommerceviewer.tools.logger.ShoppingLiveViewerLogger

class ShoppingLiveExtraRequestParamsHolder {

    /**
     * Each slot is written only inside this class and stays null until an init runs, except
     * pollingParams, which updatePollingMode() can fill first.
     */
    var defaultParams: ShoppingLiveExtraRequestParams? = null
        private set
    var pollingParams: ShoppingLiveExtraRequestParams? = null
        private set
    var resumeParams: ShoppingLiveExtraRequestParams? = null
        private set
    var longPollingParams: ShoppingLiveExtraRequestParams? = null
        private set
    var noneStatusPollingParams: ShoppingLiveExtraRequestParams? = null
        private set
    var networkOnAvailableParams: ShoppingLiveExtraRequestParams? = null
        private set

    /**
     * Survives re-init and is read whenever an init builds pollingParams, so a mode set earlier
     * carries into the next init.
     */
    private var pollingMode = false

    /**
     * Set by whichever init ran last; only updatePollingMode() reads it.
     */
    private var isCardLive = false

    fun isInitialized(): Boolean {
        return defaultParams != null
    }

    fun init(statUniqueId: String, trCode: String = "lim") {
        ShoppingLiveViewerLogger.reportDebug(TAG, "ShoppingLiveExtraRequestParamsHolder > init() : statUniqueId=$statUniqueId, trCode=$trCode")
        isCardLive = false

        defaultParams = ShoppingLiveExtraRequestParams(
            paramsType = ShoppingLiveExtraRequestParamsType.DEFAULT,
            statUniqueId = statUniqueId,
            checkUserBenefit = true,
            checkServerStatus = true,
            checkVideo = true,
            checkPinnedNotice = true,
            checkCustomProducts = true,
            checkCoupons = true,
            checkLiveInformation = true,
            checkNotices = true,
            trCode = trCode
        ).also {
            // Same request as the default one, only tagged with another type
            networkOnAvailableParams = it.copy(paramsType = ShoppingLiveExtraRequestParamsType.NETWORK_ON_AVAILABLE)
        }
        // Follows the current pollingMode: when on, it asks for server status, pinned notice, live
        // information and custom products; when off, for custom products only.
        pollingParams = ShoppingLiveExtraRequestParams(
            paramsType = ShoppingLiveExtraRequestParamsType.POLLING,
            statUniqueId = statUniqueId,
            checkServerStatus = pollingMode, // pollingMode == true -> polling 요청이므로 serverStatus 요청
            checkPinnedNotice = pollingMode,
            checkCustomProducts = true,
            checkLiveInformation = pollingMode,
            trCode = trCode
        )
        resumeParams = ShoppingLiveExtraRequestParams(
            paramsType = ShoppingLiveExtraRequestParamsType.RESUME,
            statUniqueId = statUniqueId,
            checkServerStatus = true,
            checkPinnedNotice = true,
            checkLiveInformation = true,
            checkNotices = true,
            trCode = trCode
        )
        // Long polling and status-only polling pass no statUniqueId, so they take the parameter
        // class's default for it.
        longPollingParams = ShoppingLiveExtraRequestParams(
            paramsType = ShoppingLiveExtraRequestParamsType.LONG_POLLING,
            needCheckLongPolling = true,
            trCode = trCode
        )
        noneStatusPollingParams = ShoppingLiveExtraRequestParams(
            paramsType = ShoppingLiveExtraRequestParamsType.NONE_STATUS_EXTRA_POLLING,
            checkServerStatus = true,
            trCode = trCode
        )
    }

    /**
     * Card live asks only for server status in these slots; noneStatusPollingParams is not set
     * here, so it keeps any value from an earlier init(), or stays null.
     */
    fun initCardLive(statUniqueId: String, trCode: String = "lim") {
        ShoppingLiveViewerLogger.reportDebug(
            TAG,
            "ShoppingLiveExtraRequestParamsHolder > initCardLive() : statUniqueId=$statUniqueId, trCode=$trCode"
        )
        isCardLive = true

        defaultParams = ShoppingLiveExtraRequestParams(
            paramsType = ShoppingLiveExtraRequestParamsType.DEFAULT,
            statUniqueId = statUniqueId,
            checkServerStatus = true,
            trCode = trCode,
        ).also {
            // Same request as the default one, only tagged with another type
            networkOnAvailableParams = it.copy(paramsType = ShoppingLiveExtraRequestParamsType.NETWORK_ON_AVAILABLE)
        }
        // With pollingMode off, this polling request sets no check flag here.
        pollingParams = ShoppingLiveExtraRequestParams(
            paramsType = ShoppingLiveExtraRequestParamsType.POLLING,
            statUniqueId = statUniqueId,
            checkServerStatus = pollingMode,
            trCode = trCode
        )
        resumeParams = ShoppingLiveExtraRequestParams(
            paramsType = ShoppingLiveExtraRequestParamsType.RESUME,
            statUniqueId = statUniqueId,
            checkServerStatus = true,
            trCode = trCode,
        )
        longPollingParams = ShoppingLiveExtraRequestParams(
            paramsType = ShoppingLiveExtraRequestParamsType.LONG_POLLING,
            needCheckLongPolling = true,
            trCode = trCode
        )
    }

    fun updatePollingMode(pollingMode: Boolean) {
        // An unchanged mode returns early, so pollingParams is rebuilt only on a real change.
        // Example: on a regular live, switching from false to true adds server status, pinned
        // notice and live information to custom products.
        if (this.pollingMode == pollingMode) return
        this.pollingMode = pollingMode
        // Only pollingParams is rebuilt (not copied, so the derived query flags follow the checks).
        // Its statUniqueId and trCode are carried over from the current polling set, or are empty
        // and "lim" before any init; card live asks only for server status, as in initCardLive().
        pollingParams = ShoppingLiveExtraRequestParams(
            paramsType = ShoppingLiveExtraRequestParamsType.POLLING,
            statUniqueId = pollingParams?.statUniqueId ?: "",
            checkServerStatus = pollingMode, // pollingMode == true -> polling 요청이므로 serverStatus 요청
            checkPinnedNotice = pollingMode && !isCardLive,
            checkCustomProducts = !isCardLive,
            checkLiveInformation = pollingMode && !isCardLive,
            trCode = pollingParams?.trCode ?: "lim"
        )
    }

    companion object {
        /**
         * Debug log tag: the holder's simple class name.
         */
        private val TAG = ShoppingLiveExtraRequestParamsHolder::class.java.simpleName
    }
}
