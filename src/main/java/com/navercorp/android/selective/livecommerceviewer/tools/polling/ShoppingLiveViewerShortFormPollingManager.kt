/*
 * Runs one repeating timer per short-form polling type and turns it on or off from three
 * conditions: whether the page is shown, whether a network is available, and whether the lifecycle
 * is resumed. The init block registers the product timer, the network listener and the lifecycle
 * observer. Page, network and lifecycle callbacks update the flags and call checkPolling, which
 * starts or stops the timer. Each tick calls the listener with its type. releasePolling undoes the
 * registrations and drops the listener.
 */
package com.navercorp.android.selective.livecommerceviewer.tools.polling

import android.net.Network
import androidx.lifecycle.LifecycleOwner
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerRequestInfo
import com.navercorp.android.selective.livecommerceviewer.tools.PollingDisposable
import com.navercorp.android.selective.livecommerceviewer.tools.logger.Logger
import com.navercorp.android.selective.livecommerceviewer.tools.logger.ShoppingLiveViewerLogger
import com.navercorp.android.selective.livecommerceviewer.tools.networkcallback.NetworkCallbackHelper

internal class ShoppingLiveViewerShortFormPollingManager constructor(
    private val requestInfo: ShoppingLiveViewerRequestInfo,
    private var callbackListener: IShoppingLiveShortFormPollingCallbackListener? = null,
    private val lifecycleOwner: LifecycleOwner? = null
) : IShoppingLiveViewerShortFormPollingManager {

    // 폴링 상태관련
    private var isOnResume = false
    private var isOnShown = false
    /**
     * Keyed by the enum name, so each type has at most one timer; changePollingInterval replaces
     * an entry instead of changing it.
     */
    private val disposables = HashMap<String, PollingDisposable>()

    /**
     * The product timer starts with MAX_INTERVAL for both values and is only created here, not
     * started; changePollingInterval can later replace it with a real interval.
     */
    init {
        // 숏폼 상품 폴링 세팅
        disposables[ShortFormPollingType.SHORT_FORM_PRODUCT.name] = PollingDisposable(
            MAX_INTERVAL,
            MAX_INTERVAL,
            action = {
                callbackListener?.onShortFormPollingTypeChanged(ShortFormPollingType.SHORT_FORM_PRODUCT)
            }
        )

        // 네트워크 변경 등록
        NetworkCallbackHelper.addListener(this)

        // 생명주기 옵져버 등록
        lifecycleOwner?.lifecycle?.addObserver(this)
    }

    /**
     * 폴링을 멈추거나 재 시작해야하는 순간에 호출되어야하는 함수.
     */
    override fun checkPolling() {
        // The checks run in a fixed order and the first failing one stops the timer with its own
        // reason, so the logged reason is always the first unmet condition.
        if (isOnShown.not()) {
            stopPollingType(ShortFormPollingType.SHORT_FORM_PRODUCT, "page is Not Selected")

            return
        }

        if (NetworkCallbackHelper.isNoTransportOn()) {
            stopPollingType(ShortFormPollingType.SHORT_FORM_PRODUCT, "isNetwork is False")

            return
        }

        if (isOnResume.not()) {
            stopPollingType(ShortFormPollingType.SHORT_FORM_PRODUCT, "isOnResume is False")

            return
        }

        startPollingType(ShortFormPollingType.SHORT_FORM_PRODUCT)
    }

    override fun startPolling() {
        ShoppingLiveViewerLogger.reportDebug(TAG, "ProductModule > $TAG > onPageNotSelected > checkPolling > ${requestInfo.neloLogString}")

        isOnShown = false

        checkPolling()
    }

    override fun startPollingType(type: ShortFormPollingType) {
        // Returns when the timer is already running; a missing entry gives null, which is not
        // false, so it falls through, but the safe call then does nothing.
        if (disposables[type.name]?.isDisposed == false) return

        // 인터벌 재시작
        ShoppingLiveViewerLogger.reportDebug(
            TAG,
            "ProductModule > $TAG > " +
                "startPolling > interval=${disposables[type.name]?.interval}> ${requestInfo.neloLogString}"
        )

        disposables[type.name]?.start()
    }

    override fun stopPolling() {
        ShoppingLiveViewerLogger.reportDebug(TAG, "ProductModule > $TAG > onPageSelected > checkPolling > ${requestInfo.neloLogString}")

        isOnShown = true

        checkPolling()
    }

    override fun stopPollingType(type: ShortFormPollingType, disposeMessage: String) {
        // Mirrors startPollingType: skips a timer that is already disposed so that no extra log
        // line is written.
        if (disposables[type.name]?.isDisposed == true) return

        // 인터벌 중지
        ShoppingLiveViewerLogger.reportDebug(
            TAG,
            "ProductModule > $TAG > " +
                "stopPolling > reason=$disposeMessage " +
                "> interval=${disposables[type.name]?.interval} " +
                "> ${requestInfo.neloLogString}"
        )

        disposables[type.name]?.stop()
    }

    override fun changePollingInterval(pollingType: ShortFormPollingType, interval: Int?) {
        // A null interval leaves the current timer as it is.
        if (interval == null) return
        val intervalLong = interval.toLong()

        if (disposables.containsKey(pollingType.name).not()) return
        // For example, an interval of 5 becomes 5L; if the current timer already uses 5, nothing
        // is stopped or rebuilt.
        if (disposables.getValue(pollingType.name).interval == intervalLong) return

        // The old timer is stopped before it is removed so that it does not keep firing after it
        // leaves the map.
        disposables[pollingType.name]?.stop()
        disposables.remove(pollingType.name)

        when (pollingType) {
            ShortFormPollingType.SHORT_FORM_PRODUCT -> disposables[pollingType.name] = PollingDisposable(
                intervalLong,
                intervalLong,
                action = {
                    callbackListener?.onShortFormPollingTypeChanged(pollingType)
                }
            )
        }

        ShoppingLiveViewerLogger.reportDebug(
            TAG,
            "ProductModule > $TAG > " +
                "updateInterval > onSuccess > type=${pollingType.name}, interval=$interval " +
                "> ${requestInfo.neloLogString}"
        )

        // The new timer is created stopped, so this restarts it only if the page is shown, a
        // network is available and the owner is resumed.
        checkPolling()
    }

    override fun onNetworkAvailable(network: Network?) {
        // Network changes are ignored while isOnShown is false.
        if (isOnShown.not()) return

        ShoppingLiveViewerLogger.reportDebug(TAG, "ProductModule > $TAG > onAvailable > ${requestInfo.neloLogString}")

        checkPolling()
    }

    override fun onNetworkLost(network: Network?) {
        if (isOnShown.not()) return

        ShoppingLiveViewerLogger.reportDebug(TAG, "ProductModule > $TAG > onLost > ${requestInfo.neloLogString}")

        checkPolling()
    }

    override fun onResume(owner: LifecycleOwner) {
        Logger.debugLog(TAG, "ProductModule > $TAG > onResume > ${requestInfo.neloLogString}")

        isOnResume = true

        checkPolling()
    }

    override fun onStop(owner: LifecycleOwner) {
        Logger.debugLog(TAG, "ProductModule > $TAG > onStop > ${requestInfo.neloLogString}")

        // Clearing the flag makes checkPolling stop the timer while the owner is stopped; onResume
        // sets it again.
        isOnResume = false

        checkPolling()
    }

    override fun releasePolling() {
        ShoppingLiveViewerLogger.reportDebug(TAG, "ProductModule > $TAG > releasePolling > ${requestInfo.neloLogString}")

        isOnShown = false

        disposables.values.forEach { it.stop() }

        NetworkCallbackHelper.removeListener(this)

        lifecycleOwner?.lifecycle?.removeObserver(this)

        // Each timer action calls the listener with a safe call, so a tick that fires after
        // release does nothing.
        callbackListener = null
    }
}

/**
 * Used for both timer arguments of the first product timer, which changePollingInterval later
 * replaces.
 */
private const val MAX_INTERVAL = Int.MAX_VALUE.toLong()
private val TAG: String = ShoppingLiveViewerShortFormPollingManager::class.java.simpleName
