/*
 * Runs a set of timed polls for a live viewer: each PollingDisposable in pollingMap, while
 * running, passes its own polling type to every registered listener's onPollingTypeChanged.
 * Lifecycle callbacks, page selection, network loss, live-info results, errors and polling-mode
 * changes update shared state (liveInfoResult, pollingModeOverride, forcePollingMode,
 * pageSelected, stopped). Each of them then calls checkPolling with a reason string. The protected
 * check methods read that state, and each one starts or stops one polling type. changePollingMode
 * can swap in new intervals at runtime by replacing the disposable for the affected type.
 * Listeners must be supplied through addCallbackListeners, or ticks notify no one.
 */
package com.navercorp.android.selective.livecommerceviewer.tools.polling

import android.net.Network
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.LifecycleOwner
import com.navercorp.android.selective.livecommerceviewer.config.ShoppingLiveViewerSdkConfigsManager
import com.navercorp.android.selective.livecommerceviewer.config.ShoppingLiveViewerSdkUiConfigsManager
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerError
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerRequestInfo
import com.navercorp.android.selective.livecommerceviewer.data.common.model.liveinforesult.ShoppingLiveViewerLiveInfoResult
import com.navercorp.android.selective.livecommerceviewer.data.live.model.extraresult.ShoppingLiveExtraRequestParamsHolder
import com.navercorp.android.selective.livecommerceviewer.prismplayer.pip.ShoppingLiveViewerPipManager
import com.navercorp.android.selective.livecommerceviewer.tools.PollingDisposable
import com.navercorp.android.selective.livecommerceviewer.tools.extension.isNotTrue
import com.navercorp.android.selective.livecommerceviewer.tools.extension.isNullOrZero
import com.navercorp.android.selective.livecommerceviewer.tools.logger.Logger
import com.navercorp.android.selective.livecommerceviewer.tools.logger.ShoppingLiveViewerLogger
import com.navercorp.android.selective.livecommerceviewer.tools.networkcallback.NetworkCallbackHelper

/**
 * logTag defaults to this base class's simple name, so subclasses that don't pass their own share
 * that prefix in logs. viewerRequestInfo may be null, and each check method then either treats the
 * viewer as not live or returns early.
 */
abstract class BaseShoppingLivePollingManager(
    protected val viewerRequestInfo: ShoppingLiveViewerRequestInfo?,
    private val liveExtraRequestParamsHolder: ShoppingLiveExtraRequestParamsHolder,
    private val logTag: String = BaseShoppingLivePollingManager::class.java.simpleName,
) : IShoppingLivePollingManager {
    companion object {
        /**
         * Fixed to the base class name whatever logTag is; only updatePollingStartTime logs with
         * it.
         */
        private val TAG: String = BaseShoppingLivePollingManager::class.java.simpleName
    }

    // ---------------------------------
    // Properties
    // ---------------------------------
    protected val neloLogString: String by lazy { "hashCode:${this.hashCode()} > ${viewerRequestInfo?.neloLogString}" }
    /**
     * addCallbackListeners replaces this list wholesale and onDestroy empties it. Every
     * disposable's action reads the list at tick time, so ticks after onDestroy notify no one.
     */
    private val listeners: MutableList<IShoppingLivePollingCallbackListener> by lazy { mutableListOf() }

    /**
     * Wall-clock time at which polling mode last turned on from not-on. Only
     * updatePollingStartTime writes it and getPollingIntervalMillis exposes it. It stays 0 until
     * polling mode is first entered, and resetPollingState does not clear it.
     */
    private var pollingModeStartTimeMillis: Long = 0L
    /**
     * Mode reported by non-forced changePollingMode calls. Null means no mode is known yet;
     * resetPollingState returns it to null on deselect, onStart and network loss.
     */
    private var pollingModeOverride: Boolean? = null
    /**
     * checkPolling runs from setOnPageSelected only when this value actually flips, while
     * setPageSelected writes it without any check.
     */
    private var pageSelected = false // 페이지 선택 여부
    /**
     * onStop sets this to true and onStart sets it to false; setStopped can also write it.
     */
    private var stopped = false // 라이프사이클 관점 정지 여부

    /**
     * Latest result from onLiveInfoResult. While it is null, most status-based checks leave their
     * poll as it is rather than stopping it. resetPollingState clears it.
     */
    protected var liveInfoResult: ShoppingLiveViewerLiveInfoResult? = null
    /**
     * Stored by onError; resetPollingState does not clear it.
     */
    protected var error: ShoppingLiveViewerError? = null

    /**
     * Written only through setStatUniqueId and read here only in the reward-check log reports.
     */
    private var statUniqueId: String = ""

    // ---------------------------------
    // Polling actions
    // ---------------------------------
    /**
     * 폴링 모드 강제 설정 여부
     *  - true면 isPollingMode()는 언제나 true를 반환함
     */
    private var forcePollingMode: Boolean = false

    /**
     * Keyed by polling type name, and each entry's action fans the tick out to every listener. The
     * values match the durations named in the check-method docs (7000 for LIVE_INFO, described as
     * 7 seconds), so they are milliseconds. registerPolling can replace the LIVE_EXTRA, LIVE_CHAT,
     * LIVE_GROUP_INFO, LIVE_GROUP_COUNT and LIVE_DURATION_TIME entries with new intervals.
     * releasePolling stops entries but keeps them, so they can be restarted later.
     */
    private val pollingMap: HashMap<String, PollingDisposable> = hashMapOf(
        ShoppingLiveViewerLivePollingType.LIVE_INFO.name to PollingDisposable(
            initInterval = 7000,
            interval = 7000,
            action = {
                listeners.forEach { it.onPollingTypeChanged(ShoppingLiveViewerLivePollingType.LIVE_INFO) }
            },
        ),
        ShoppingLiveViewerLivePollingType.LIVE_EXTRA.name to PollingDisposable(
            initInterval = 30000,
            interval = 30000,
            action = {
                listeners.forEach { it.onPollingTypeChanged(ShoppingLiveViewerLivePollingType.LIVE_EXTRA) }
            },
        ),
        ShoppingLiveViewerLivePollingType.LIVE_EXTRA_LONG.name to PollingDisposable(
            initInterval = 60000,
            interval = 60000,
            action = {
                listeners.forEach { it.onPollingTypeChanged(ShoppingLiveViewerLivePollingType.LIVE_EXTRA_LONG) }
            },
        ),
        ShoppingLiveViewerLivePollingType.LIVE_EXTRA_NONE.name to PollingDisposable(
            initInterval = 5000,
            interval = 5000,
            action = {
                listeners.forEach { it.onPollingTypeChanged(ShoppingLiveViewerLivePollingType.LIVE_EXTRA_NONE) }
            },
        ),
        ShoppingLiveViewerLivePollingType.LIVE_DURATION_TIME.name to PollingDisposable(
            initInterval = 30000,
            interval = 30000,
            action = {
                listeners.forEach { it.onPollingTypeChanged(ShoppingLiveViewerLivePollingType.LIVE_DURATION_TIME) }
            },
        ),
        ShoppingLiveViewerLivePollingType.LIVE_REWARD_CHECK.name to PollingDisposable(
            initInterval = 1000,
            interval = 1000,
            action = {
                listeners.forEach { it.onPollingTypeChanged(ShoppingLiveViewerLivePollingType.LIVE_REWARD_CHECK) }
            },
        ),
        ShoppingLiveViewerLivePollingType.LIVE_CHAT.name to PollingDisposable(
            initInterval = 5000,
            interval = 5000,
            action = {
                listeners.forEach { it.onPollingTypeChanged(ShoppingLiveViewerLivePollingType.LIVE_CHAT) }
            },
        ),
        ShoppingLiveViewerLivePollingType.LIVE_GROUP_COUNT.name to PollingDisposable(
            initInterval = 30000,
            interval = 30000,
            action = {
                listeners.forEach { it.onPollingTypeChanged(ShoppingLiveViewerLivePollingType.LIVE_GROUP_COUNT) }
            },
        ),
        ShoppingLiveViewerLivePollingType.LIVE_GROUP_INFO.name to PollingDisposable(
            initInterval = 30000,
            interval = 30000,
            action = {
                listeners.forEach { it.onPollingTypeChanged(ShoppingLiveViewerLivePollingType.LIVE_GROUP_INFO) }
            },
        ),
    )

    /**
     * PIP 모드 여부 반환
     * @return PIP 모드 시 true 반환
     */
    private fun isPipMode(): Boolean {
        // Reads the PIP service state at call time; used only to label log lines as PIP or full
        // viewer.
        return ShoppingLiveViewerPipManager.isPIPServiceAlive()
    }

    override fun setOnPageSelected(onPageSelected: Boolean) {
        // Deselecting resets polling state on every call, even when the page was already
        // deselected, so stale live info and mode overrides never survive a deselect.
        if (!onPageSelected) {
            resetPollingState()
        }
        // Repeated calls with the same value stop here, so checkPolling runs only on a real
        // change; for example, true followed by true calls it once.
        if (this.pageSelected == onPageSelected) {
            return
        }
        this.pageSelected = onPageSelected
        checkPolling("onPageSelected")
    }

    override fun onLiveInfoResult(liveInfoResult: ShoppingLiveViewerLiveInfoResult?) {
        Logger.debugLog(logTag, "[$logTag]::changeLiveInfo:: > liveInfoIsNull:${liveInfoResult == null} > $neloLogString")
        // The result is stored even when null; a null result makes the status-based checks wait
        // until a new result arrives.
        this.liveInfoResult = liveInfoResult
        checkPolling("changeLiveInfo")
    }

    override fun onError(error: ShoppingLiveViewerError) {
        // The error is kept for later checks and survives resetPollingState.
        this.error = error
        checkPolling("changeErrorInfo")
    }

    /**
     * 폴링 모드 변경 호출
     */
    override fun changePollingMode(
        pollingMode: Boolean?,
        extraPollingInterval: Int?,
        commentPollingInterval: Int?,
        groupLivePollingIntervalInMillis: Int?,
        groupLiveCountPollingIntervalInMillis: Int?,
        isUpdatePollingModeForce: Boolean,
        from: String,
    ) {
        ShoppingLiveViewerLogger.reportDebug(
            logTag,
            "[$logTag]::changePollingMode:: " +
                    "> isUpdatePollingModeForce: $isUpdatePollingModeForce " +
                    "> isPollingMode:${isPollingMode()} > pollingMode:$pollingMode " +
                    "> extraPollingInterval:$extraPollingInterval " +
                    "> commentPollingInterval:$commentPollingInterval " +
                    "> groupLivePollingIntervalInMillis:$groupLivePollingIntervalInMillis " +
                    "> groupLiveCountPollingIntervalInMillis:$groupLiveCountPollingIntervalInMillis " +
                    "> from:$from > $neloLogString"
        )

        // updatePollingStartTime must run before the mode fields change, because it compares the
        // new mode with isPollingMode as it was before this call.
        pollingMode?.let { mode ->
            updatePollingStartTime(mode)
            // A forced update pins isPollingMode to true until resetPollingState, whatever mode is
            // passed, and leaves pollingModeOverride as it was. For example, forcing with false
            // still returns true afterwards, while a non-forced update records the mode as given.
            if (isUpdatePollingModeForce) {
                this.forcePollingMode = true
            }
            if (!isUpdatePollingModeForce) {
                this.pollingModeOverride = mode
            }
        }
        // Null means no mode is known yet, and the holder then keeps its previous value.
        isPollingMode()?.let {
            liveExtraRequestParamsHolder.updatePollingMode(it)
        }

        // Each interval is applied only when it differs from the current entry's interval; an
        // equal value leaves the running disposable untouched.
        extraPollingInterval?.let {
            checkAndUpdatePollingInterval(type = ShoppingLiveViewerLivePollingType.LIVE_EXTRA, updateInterval = it.toLong())
        }
        commentPollingInterval?.let {
            checkAndUpdatePollingInterval(type = ShoppingLiveViewerLivePollingType.LIVE_CHAT, updateInterval = it.toLong())
        }
        groupLivePollingIntervalInMillis?.let {
            checkAndUpdatePollingInterval(type = ShoppingLiveViewerLivePollingType.LIVE_GROUP_INFO, updateInterval = it.toLong())
        }
        groupLiveCountPollingIntervalInMillis?.let {
            checkAndUpdatePollingInterval(type = ShoppingLiveViewerLivePollingType.LIVE_GROUP_COUNT, updateInterval = it.toLong())
        }

        // Runs even when every argument was null, using the caller's from string as the reason.
        checkPolling(from)
    }

    /**
     * 폴링 모드 체크 해서 시작시간 업데이트 (여기서만 업데이트 할 수 있음)
     */
    private fun updatePollingStartTime(pollingMode: Boolean) {
        // Before any mode is known this is null; isNotTrue treats null and false alike as off. For
        // example, previous null and new true stamps the time, previous true and new true keeps
        // the earlier time, and new false never changes it.
        val lastPollingMode = isPollingMode()
        if (pollingMode && lastPollingMode.isNotTrue()) {
            pollingModeStartTimeMillis = System.currentTimeMillis()
        }
        Logger.debugLog(TAG, "$TAG > pollingModeStartTimeMillis: $pollingModeStartTimeMillis, isUpdated:${pollingMode && lastPollingMode.isNotTrue()}, pollingMode:$pollingMode, lastPollingMode:$lastPollingMode > $neloLogString")
    }

    private fun resetPollingState() {
        // Leaves pollingModeStartTimeMillis, error, pageSelected and stopped untouched, and does
        // not trigger checkPolling itself.
        liveInfoResult = null
        pollingModeOverride = null
        forcePollingMode = false
    }

    private fun checkAndUpdatePollingInterval(type: ShoppingLiveViewerLivePollingType, updateInterval: Long) {
        // getPollingInterval yields 0 when the type has no entry, so any positive update then
        // counts as a change.
        val currentInterval = getPollingInterval(type)
        if (currentInterval != updateInterval) {
            Logger.debugLog(logTag, "$logTag::checkAndUpdatePollingInterval::${viewerRequestInfo?.liveId} ==> ${type.name}::updateInterval::$updateInterval > $neloLogString")

            // stopPolling here also reports the stop if the poll was running. The replacement from
            // registerPolling is never started here; only a later startPolling for this type runs
            // it.
            stopPolling(type)
            registerPolling(type, updateInterval)
        }
    }

    override fun onDestroy(owner: LifecycleOwner) {
        // Only the listeners are cleared; disposables are not stopped here, because onStop's
        // releasePolling does that.
        listeners.clear()
    }

    override fun onStart(owner: LifecycleOwner) {
        ShoppingLiveViewerLogger.reportDebug(logTag, "${if (isPipMode()) "PIP" else "풀뷰어"}: 폴링 onStart > $neloLogString")

        // Clears stopped and drops stale live info and mode before re-evaluating, so status-based
        // checks wait for a fresh liveInfoResult.
        stopped = false
        resetPollingState()
        checkPolling("onStart")
    }

    override fun onStop(owner: LifecycleOwner) {
        ShoppingLiveViewerLogger.reportDebug(logTag, "${if (isPipMode()) "PIP" else "풀뷰어"}: 폴링 onStop > $neloLogString")

        // Every disposable is stopped but kept in pollingMap, so later checks can restart them.
        stopped = true
        releasePolling()
    }

    override fun onNetworkAvailable(network: Network?) {
        super.onNetworkAvailable(network)
    }

    override fun onNetworkLost(network: Network?) {
        // Handle the lost network on the main thread after 3 seconds
        Handler(Looper.getMainLooper()).postDelayed({
            // Runs 3000 ms after the loss on the main looper. Each call posts its own delayed
            // task, and nothing here cancels it if the network returns within that time.
            ShoppingLiveViewerLogger.reportDebug(logTag, "${if (isPipMode()) "PIP" else "풀뷰어"}: 폴링 네트워크끊김, isOffLine:${NetworkCallbackHelper.isNoTransportOn()}, onPageSelected:$pageSelected > $neloLogString")
            // Release, then reset, then check: all polls stop and live info is dropped, so
            // status-based checks stay idle until onLiveInfoResult delivers a new result.
            releasePolling()
            resetPollingState()
            checkPolling("onLost")
        }, 3000)
    }

    override fun getPollingIntervalMillis(): Long {
        // Returns the polling-mode start timestamp, not an interval; it is 0 until polling mode is
        // first turned on.
        return this.pollingModeStartTimeMillis
    }

    override fun isPollingMode(): Boolean? {
        // Force wins over the override. With neither set the result is null, which the checks
        // treat as not polling; group polling needs exactly true.
        return if (forcePollingMode) true else pollingModeOverride
    }

    /**
     * 폴링 모두 해제
     */
    override fun releasePolling() {
        ShoppingLiveViewerLogger.reportDebug(logTag, "${if (isPipMode()) "PIP" else "풀뷰어"}: 폴링 모두해제 > $neloLogString")

        // Entries stay in the map after stopping, so startPolling can restart the same disposable.
        pollingMap.values.forEach { it.stop() }
    }

    //
    // Polling actions
    //
    /**
     * 폴링 등록
     * @param type 폴링 타입
     * @param intervalMillis Polling Execution Period
     */
    private fun registerPolling(
        type: ShoppingLiveViewerLivePollingType,
        intervalMillis: Long,
    ) {
        // Any existing entry is stopped and removed first, so two disposables for one type never
        // tick together.
        if (pollingMap.containsKey(type.name)) {
            pollingMap[type.name]?.stop()
            pollingMap.remove(type.name)
        }

        // Only these five types get a new entry. This method never calls start on it; startPolling
        // does that.
        when (type) {
            ShoppingLiveViewerLivePollingType.LIVE_DURATION_TIME,
            ShoppingLiveViewerLivePollingType.LIVE_CHAT,
            ->
                pollingMap.put(
                    type.name,
                    PollingDisposable(
                        initInterval = intervalMillis,
                        interval = intervalMillis,
                        action = {
                            listeners.forEach { it.onPollingTypeChanged(type) }
                        },
                    ),
                )

            ShoppingLiveViewerLivePollingType.LIVE_EXTRA,
            ShoppingLiveViewerLivePollingType.LIVE_GROUP_COUNT,
            ShoppingLiveViewerLivePollingType.LIVE_GROUP_INFO,
            ->
                pollingMap.put(
                    type.name,
                    PollingDisposable(
                        initInterval = intervalMillis,
                        interval = intervalMillis,
                        action = {
                            listeners.forEach { it.onPollingTypeChanged(type) }
                        },
                    ),
                )

            else -> Unit
        }
    }

    /**
     * 폴링 동작 시작
     * @param type 폴링 타입
     */
    protected fun startPolling(
        type: ShoppingLiveViewerLivePollingType,
    ) {
        // Logged before starting, because logPollingState reads isDisposed to report only a real
        // transition. A type with no entry is ignored without error.
        logPollingState(type, true)
        pollingMap[type.name]?.run {
            start()
        }
    }

    /**
     * 폴링 동작 중지
     * @param type 폴링 타입
     */
    protected fun stopPolling(
        type: ShoppingLiveViewerLivePollingType,
    ) {
        // Logged before stopping for the same reason: afterwards the entry would already look
        // disposed and no stop would be reported.
        logPollingState(type, false)
        pollingMap[type.name]?.run {
            stop()
        }
    }

    /**
     * 폴링 시작/중지 상태 로깅
     */
    private fun logPollingState(type: ShoppingLiveViewerLivePollingType, isStartLog: Boolean) {
        // A start is reported only when the entry is currently disposed, and a stop only when it
        // isn't, so repeated start or stop calls from repeated checks produce no duplicate
        // reports.
        if (isStartLog) {
            pollingMap[type.name]?.takeIf { it.isDisposed }?.let {
                ShoppingLiveViewerLogger.reportDebug(logTag, "${if (isPipMode()) "PIP" else "풀뷰어"}: ${type.name} 폴링 시작 > $neloLogString")
            }
        } else {
            pollingMap[type.name]?.takeIf { disposable -> !disposable.isDisposed }?.let {
                ShoppingLiveViewerLogger.reportDebug(logTag, "${if (isPipMode()) "PIP" else "풀뷰어"}: ${type.name} 폴링 정지 > $neloLogString")
            }
        }
    }

    private fun getPollingInterval(type: ShoppingLiveViewerLivePollingType): Long {
        return try {
            // getValue throws for a missing key; the fallback reports the error and returns 0.
            pollingMap.getValue(type.name).interval
        } catch (e: NoSuchElementException) {
            ShoppingLiveViewerLogger.reportError(logTag, "$logTag >getPollingInterval > message:${e.message} > $neloLogString", e)
            0
        }
    }

    private fun isPollingStopped(type: ShoppingLiveViewerLivePollingType): Boolean {
        return try {
            // A missing entry reports an error and counts as not stopped, so callers that
            // re-register or report when stopped skip it.
            pollingMap.getValue(type.name).isDisposed
        } catch (e: NoSuchElementException) {
            ShoppingLiveViewerLogger.reportError(logTag, "[$logTag]::isStoppedPolling ==> message:${e.message} > $neloLogString", e)
            false
        }
    }

    //
    // Polling checks
    //
    /**
     * LIVE INFO(7초) Polling 체크 및 처리
     */
    protected open fun checkLiveInfoPolling() {
        // Non-live or null request info stops LIVE_INFO before the status is even read.
        if (viewerRequestInfo?.isLive.isNotTrue()) {
            Logger.debugLog(logTag, "[$logTag]::checkLiveInfoPolling ==> is not Live, STOP > $neloLogString")
            stopPolling(ShoppingLiveViewerLivePollingType.LIVE_INFO)
            return
        }

        val status = liveInfoResult?.status
        // A null status leaves LIVE_INFO in whatever state it already has.
        if (status == null) {
            // Skip When Status Not Ready
            return
        }

        // In polling mode LIVE_INFO runs unless the status asks to stop it. Otherwise, with mode
        // false or null, it runs only for a None status; for example, mode false with any other
        // status stops it.
        if (isPollingMode() == true) {
            Logger.debugLog(logTag, "[$logTag]::checkLiveInfoPolling ==> isPollingMode:true, status:$status, ${if (status.isStopLiveInfoPolling) "STOP" else "START"}} > $neloLogString")
            if (status.isStopLiveInfoPolling) {
                stopPolling(ShoppingLiveViewerLivePollingType.LIVE_INFO)
            } else {
                startPolling(ShoppingLiveViewerLivePollingType.LIVE_INFO)
            }
        } else {
            Logger.debugLog(logTag, "[$logTag]::checkLiveInfoPolling ==> isPollingMode:false}, status:$status, ${if (status.isNone) "START" else "STOP"}} > $neloLogString")
            if (status.isNone) {
                startPolling(ShoppingLiveViewerLivePollingType.LIVE_INFO)
            } else {
                stopPolling(ShoppingLiveViewerLivePollingType.LIVE_INFO)
            }
        }
    }

    /**
     * LIVE DT(30초) Polling 체크 및 처리
     */
    protected open fun checkDtPolling() {
        // Null request info returns without touching LIVE_DURATION_TIME.
        val viewerInfo = viewerRequestInfo ?: return

        // When logged out, duration polling is stopped whether the viewer is live or replay.
        if (ShoppingLiveViewerSdkConfigsManager.isLoggedIn().not()) {
            Logger.debugLog(logTag, "[$logTag]::checkDtPolling ==> isLoggedIn().not(), STOP > $neloLogString")
            stopPolling(ShoppingLiveViewerLivePollingType.LIVE_DURATION_TIME)
        } else {
            // Duration polling continues only for live or replay; anything else stops it.
            if (viewerInfo.isLive.isNotTrue() && viewerInfo.isReplay.isNotTrue()) {
                val status = liveInfoResult?.status
                Logger.debugLog(logTag, "[$logTag]::checkDtPolling ==> status:$status:STOP > $neloLogString")
                stopPolling(ShoppingLiveViewerLivePollingType.LIVE_DURATION_TIME)
            } else {
                // A missing result returns without stopping, so a running duration poll keeps
                // going after live info is cleared.
                if (isLiveInfoResultNull()) {
                    Logger.debugLog(logTag, "[$logTag]::checkDtPolling ==> liveInfoResult is null, STOP > $neloLogString")
                    return
                }

                if (liveInfoResult?.displayType?.isLiveBlind() == true) {
                    Logger.debugLog(logTag, "[$logTag]::checkDtPolling ==> checkDtPolling is blind, STOP > $neloLogString")
                    stopPolling(ShoppingLiveViewerLivePollingType.LIVE_DURATION_TIME)
                    return
                }

                // The server interval is applied only while the poll is stopped, and defaults to
                // 30000 when the result has none. For example, a poll running at 30000 that
                // receives a dtPollingIntervalInMillis of 10000 stays at 30000 until something
                // stops it.
                if (isPollingStopped(ShoppingLiveViewerLivePollingType.LIVE_DURATION_TIME)) {
                    registerPolling(ShoppingLiveViewerLivePollingType.LIVE_DURATION_TIME, liveInfoResult?.dtPollingIntervalInMillis ?: 30000)
                }

                val status = liveInfoResult?.status
                Logger.debugLog(logTag, "[$logTag]::checkDtPolling ==> status:$status:START > $neloLogString")

                startPolling(ShoppingLiveViewerLivePollingType.LIVE_DURATION_TIME)
            }
        }
    }

    /**
     * LIVE EXTRA(30초) Polling 체크 및 처리
     */
    protected open fun checkExtraPolling() {
        // Non-live request info stops LIVE_EXTRA regardless of status.
        if (viewerRequestInfo?.isLive.isNotTrue()) {
            Logger.debugLog(logTag, "[$logTag]::checkExtraPolling==> is not Live, STOP > $neloLogString")
            stopPolling(ShoppingLiveViewerLivePollingType.LIVE_EXTRA)
            return
        }

        val status = liveInfoResult?.status
        // For a null status this log says STOP, even though that case changes nothing.
        Logger.debugLog(logTag, "[$logTag]::checkExtraPolling ==> status:$status, ${if (status?.isStopLiveExtraPolling == false) "START" else "STOP"} > $neloLogString")

        // A null status skips and an explicit stop flag stops. Every other status starts
        // LIVE_EXTRA, independent of polling mode.
        when {
            liveInfoResult?.status == null -> {
                // Skip When Status Not Ready
            }
            liveInfoResult?.status?.isStopLiveExtraPolling == true -> {
                stopPolling(ShoppingLiveViewerLivePollingType.LIVE_EXTRA)
            }
            else -> {
                startPolling(ShoppingLiveViewerLivePollingType.LIVE_EXTRA)
            }
        }
    }

    /**
     * Same structure as checkExtraPolling but inverted for LIVE_EXTRA_NONE: it runs only while the
     * status is None and stops for any other known status.
     */
    protected open fun checkExtraNoneStatusPolling() {
        if (viewerRequestInfo?.isLive.isNotTrue()) {
            Logger.debugLog(logTag, "[$logTag]::checkExtraNoneStatusPolling ==> is not Live, STOP > $neloLogString")
            stopPolling(ShoppingLiveViewerLivePollingType.LIVE_EXTRA_NONE)
            return
        }

        val status = liveInfoResult?.status
        Logger.debugLog(logTag, "[$logTag]::checkExtraNoneStatusPolling ==> status:$status, ${if (status?.isNone == true) "START" else "STOP"} > $neloLogString")

        when {
            liveInfoResult?.status == null -> {
                // Skip When Status Not Ready
            }
            liveInfoResult?.status?.isNone == true -> {
                startPolling(ShoppingLiveViewerLivePollingType.LIVE_EXTRA_NONE)
            }
            else -> {
                stopPolling(ShoppingLiveViewerLivePollingType.LIVE_EXTRA_NONE)
            }
        }
    }

    /**
     * Same structure as checkExtraPolling for LIVE_EXTRA_LONG, driven by isStopExtraLongPolling; a
     * null status again leaves the poll as it is.
     */
    protected open fun checkExtraLongPolling() {

        if (viewerRequestInfo?.isLive.isNotTrue()) {
            Logger.debugLog(logTag, "[$logTag]::checkExtraLongPolling ==> is not Live, STOP > $neloLogString")
            stopPolling(ShoppingLiveViewerLivePollingType.LIVE_EXTRA_LONG)
            return
        }

        val status = liveInfoResult?.status
        Logger.debugLog(logTag, "[$logTag]::checkExtraLongPolling ==> status:$status, ${if (liveInfoResult?.status?.isStopExtraLongPolling != false) "STOP" else "START"} > $neloLogString")

        when {
            liveInfoResult?.status == null -> {
                // Skip When Status Not Ready
            }
            liveInfoResult?.status?.isStopExtraLongPolling == true -> {
                stopPolling(ShoppingLiveViewerLivePollingType.LIVE_EXTRA_LONG)
            }
            else -> {
                startPolling(ShoppingLiveViewerLivePollingType.LIVE_EXTRA_LONG)
            }
        }
    }

    /**
     * LIVE GROUP(30초) Polling 체크 및 처리
     */
    protected open fun checkGroupLivePolling(
        groupLiveType: ShoppingLiveViewerLivePollingType,
    ) {
        // Only the two group types are accepted; any other type returns without touching any poll.
        if (groupLiveType != ShoppingLiveViewerLivePollingType.LIVE_GROUP_INFO &&
            groupLiveType != ShoppingLiveViewerLivePollingType.LIVE_GROUP_COUNT
        ) {
            return
        }

        val status = liveInfoResult?.status
        val liveId = viewerRequestInfo?.liveId
        val groupId = liveInfoResult?.broadcastGroupId
        val pollingMode = isPollingMode()

        // Missing live info, status or request info, or a non-live request, stops the given type.
        // Unlike the other checks, a null status stops here instead of skipping; the !! follows
        // the null check earlier in the same condition.
        if (liveInfoResult == null || status == null || viewerRequestInfo == null || viewerRequestInfo!!.isLive.isNotTrue()) {
            Logger.debugLog(logTag, "[$logTag]::checkGroupLivePolling::$liveId:: ==> 재료 error:STOP > type:${groupLiveType} > $neloLogString")
            stopPolling(groupLiveType)
            return
        }

        // A null or zero broadcastGroupId means there is no group to poll, so the poll stops.
        if (liveInfoResult?.broadcastGroupId.isNullOrZero) {
            Logger.debugLog(logTag, "[$logTag]::checkGroupLivePolling::$liveId ==> groupId:$groupId:STOP > type:${groupLiveType} > $neloLogString")
            stopPolling(groupLiveType)
            return
        }

        // Group polling needs polling mode exactly true; null or false stops it.
        if (pollingMode.isNotTrue()) {
            Logger.debugLog(logTag, "[$logTag]::checkGroupLivePolling::$liveId ==> isPollingMode:$pollingMode:STOP > type:${groupLiveType} > $neloLogString")
            stopPolling(groupLiveType)
            return
        }

        // The last gate: the status itself must allow group polling before it starts.
        if (status.isGroupLivePolling.not()) {
            Logger.debugLog(logTag, "[$logTag]::checkGroupLivePolling::$liveId ==> status:$status:STOP > type:${groupLiveType} > $neloLogString")
            stopPolling(groupLiveType)
            return
        }

        Logger.debugLog(logTag, "[$logTag]::checkGroupLivePolling::$liveId ==> groupId:$groupId, status:$status:START > type:${groupLiveType} > $neloLogString")

        startPolling(groupLiveType)
    }

    /**
     * LIVE REWARD CHECK(1초) Polling 체크 및 처리
     */
    protected fun checkRewardCheckPolling() {
        // Non-live request info stops the reward check before the status or config is read.
        if (viewerRequestInfo?.isLive.isNotTrue()) {
            Logger.debugLog(logTag, "[$logTag]::checkRewardCheckPolling ==> is not Live, STOP > $neloLogString")
            stopPolling(ShoppingLiveViewerLivePollingType.LIVE_REWARD_CHECK)
            return
        }

        val status = liveInfoResult?.status
        when {
            liveInfoResult?.status == null -> {
                // Skip When Status Not Ready
            }
            // Stops when the status forbids reward checking or the UI config disables duration
            // rewards. The config only matters once a status exists, because a null status is
            // matched first.
            liveInfoResult?.status?.isStopCheckRewardPolling == true ||
                    ShoppingLiveViewerSdkUiConfigsManager.isDurationRewardEnable().not() -> {
                // The detailed stop report is sent only when the poll was actually running, so
                // repeated checks report the transition once.
                if (isPollingStopped(ShoppingLiveViewerLivePollingType.LIVE_REWARD_CHECK).not()) {
                    ShoppingLiveViewerLogger.reportDebug(logTag, "${if (isPipMode()) "PIP" else "풀뷰어"}: 시청보상 기록 정지\n" +
                            "statUniqueId=$statUniqueId\n" +
                            "로그인여부=${ShoppingLiveViewerSdkConfigsManager.isNaverLoggedIn()}\n" +
                            "userId=${ShoppingLiveViewerSdkConfigsManager.getUserResultId()}\n" +
                            "hasNaverLoginCookie=${ShoppingLiveViewerSdkConfigsManager.getNaverLoginCookie().isNullOrEmpty().not()}\n" +
                            "isDurationRewardEnable:${ShoppingLiveViewerSdkUiConfigsManager.isDurationRewardEnable()}\n" +
                            " > $neloLogString")
                }
                stopPolling(ShoppingLiveViewerLivePollingType.LIVE_REWARD_CHECK)
            }
            else -> {
                // The start report is sent only when the poll was stopped, so each transition is
                // reported once.
                if (isPollingStopped(ShoppingLiveViewerLivePollingType.LIVE_REWARD_CHECK)) {
                    ShoppingLiveViewerLogger.reportDebug(logTag, "${if (isPipMode()) "PIP" else "풀뷰어"}: 시청보상 기록 시작, " +
                            "statUniqueId=$statUniqueId, " +
                            "로그인여부=${ShoppingLiveViewerSdkConfigsManager.isNaverLoggedIn()}, " +
                            "userId=${ShoppingLiveViewerSdkConfigsManager.getUserResultId()}, " +
                            "hasNaverLoginCookie=${ShoppingLiveViewerSdkConfigsManager.getNaverLoginCookie().isNullOrEmpty().not()}" +
                            "\n> $neloLogString")
                }
                startPolling(ShoppingLiveViewerLivePollingType.LIVE_REWARD_CHECK)
            }
        }
    }

    override fun addCallbackListeners(listeners: List<IShoppingLivePollingCallbackListener>) {
        // Replaces rather than appends: the previous listeners are dropped even when the new list
        // is empty.
        this.listeners.apply {
            clear()
            addAll(listeners)
        }
    }

    //
    // Field getters & setters
    //
    protected fun isStopped(): Boolean {
        return stopped
    }

    protected fun setStopped(value: Boolean) {
        stopped = value
    }


    private fun isLiveInfoResultNull(): Boolean {
        return liveInfoResult == null
    }

    protected fun isPageSelected(): Boolean {
        return pageSelected
    }

    protected fun setPageSelected(isSelected: Boolean) {
        this.pageSelected = isSelected
    }

    protected fun getStatUniqueId(): String {
        return this.statUniqueId
    }

    protected fun setStatUniqueId(id: String) {
        this.statUniqueId = id
    }
}
