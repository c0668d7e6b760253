/*
 * Exposes an event banner's image URL, its visibility and whether its display has been settled,
 * all derived from one loaded banner result plus a few flags held in state flows.
 * requestEventBannerIfNeeded loads banners through the delegate and stores the chosen banner, then
 * marks the outcome as determined. The flows built from these are collected in init, which
 * forwards them to setVisibleOrNull and setVisible. Visibility is granted at most once per banner
 * id, since each grant is recorded in preferences. reset clears the result and both flags.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common.eventbanner

import com.navercorp.android.selective.livecommerceviewer.config.ShoppingLiveViewerSdkUiConfigsManager
import com.navercorp.android.selective.livecommerceviewer.data.live.model.ShoppingLiveEventBannerListResult
import com.navercorp.android.selective.livecommerceviewer.data.live.model.ShoppingLiveEventBannerResult
import com.navercorp.android.selective.livecommerceviewer.data.live.model.isInvalid
import com.navercorp.android.selective.livecommerceviewer.tools.extension.requestApiWithFlow
import com.navercorp.android.selective.livecommerceviewer.tools.extension.toStateFlow
import com.navercorp.android.selective.livecommerceviewer.tools.logger.ShoppingLiveViewerLogger
import com.navercorp.android.selective.livecommerceviewer.tools.preference.ShoppingLiveViewerPreferenceManager

import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.map

class ShoppingLiveViewerEventBannerViewModelHelper(private val impl: IShoppingLiveViewerEventBannerViewModelHelper)
    :IShoppingLiveViewerEventBannerViewModelHelper by impl {

    /**
     * Single source for the URL, determined and visible flows; it must stay declared above
     * eventBannerUrl, which reads it while the object is being built.
     */
    private val eventBannerResult: MutableStateFlow<ShoppingLiveEventBannerResult?> = MutableStateFlow(null)

    internal val eventBannerUrl: StateFlow<String?> = createEventBannerUrlFlow()
    fun getEventBannerUrl(): StateFlow<String?> { return eventBannerUrl }

    private val eventBannerVisible: MutableStateFlow<Boolean> = MutableStateFlow(false)
    fun setEventBannerVisible(value: Boolean) { eventBannerVisible.value = value }

    private val shownOnceDetermined: MutableStateFlow<Boolean> = MutableStateFlow(false)
    fun setShownOnceDetermined(value: Boolean) { shownOnceDetermined.value = value }

    private fun updateEventBannerResult(value: ShoppingLiveEventBannerResult?) { eventBannerResult.value = value }

    /**
     * "StateFlow<String?>" 형태의 "eventBannerUrl" 값을 생성합니다.
     * 이벤트배너 결과의 이미지 URL을 전달합니다.
     */
    private fun createEventBannerUrlFlow(): StateFlow<String?> {
        // Emits null while no banner is stored, else that banner's imageUrl.
        return eventBannerResult
            .map { it?.imageUrl }
            .toStateFlow(scope, null)
    }

    /**
     * "StateFlow<Boolean?>" 형태의 "isEventBannerShownOnceDetermined" 값을 생성합니다.
     * 결정 전에는 "null", 결정 후에는 유효한 이벤트배너가 있는지 여부를 전달합니다.
     */
    private fun createShownOnceDeterminedFlow(): StateFlow<Boolean?> {
        return combine(
            eventBannerResult,
            shownOnceDetermined,
        ) { eventBanner, shown ->
            when (shown) {
                // Not decided yet gives null, so collectors can tell pending apart from a decided
                // false.
                false -> null
                else -> !eventBanner.isInvalid()
            }
        }.toStateFlow(scope, null)
    }

    /**
     * "StateFlow<Boolean> isEventBannerVisible" 값을 생성합니다.
     */
    private val isEventBannerVisibleLazy: Lazy<StateFlow<Boolean>> = lazy { createVisibleFlow() }

    fun getIsEventBannerVisible(): StateFlow<Boolean> { return isEventBannerVisibleLazy.value }

    private val isEventBannerShownOnceDeterminedLazy: Lazy<StateFlow<Boolean?>> = lazy { createShownOnceDeterminedFlow() }

    private fun getIsEventBannerShownOnceDetermined(): StateFlow<Boolean?> { return isEventBannerShownOnceDeterminedLazy.value }

    private fun createVisibleFlow(): StateFlow<Boolean> {
        // Captured by the combine lambda and shared by every emission of this one lazily built
        // flow; reset does not clear it.
        var isVisibleEventVisibleOnce = false
        return combine(
            visibleState,
            eventBannerVisible,
            eventBannerResult,
        ) { isBaseVisible, isEventBannerVisible, eventBanner ->
            when {
                // Once visibleState has been true, the flag stays set and every later emission of
                // this flow is false.
                isBaseVisible -> { isVisibleEventVisibleOnce = true }
                else -> { /* Do Nothing */ }
            }

            when {
                isVisibleEventVisibleOnce -> {
                    return@combine false
                }
                isEventBannerVisible -> {
                    return@combine false
                }
                eventBanner.isInvalid() -> {
                    return@combine false
                }
            }

            // A banner without an eventBannerId is never shown.
            val eventId = eventBanner!!.eventBannerId ?: return@combine false

            // 활성화 여부 확인하여 비활성화 상태인 경우는 패스합니다.
            if (!ShoppingLiveViewerSdkUiConfigsManager.isPromotionBannerEnable()) return@combine false

            // 현재 노출 중이 아니면서 이전에 노출한 적 있는 경우는 패스합니다.
            val isEventShown = ShoppingLiveViewerPreferenceManager.isLiveShownById(eventId)
            // Reads this same flow's current value, so a banner already on screen keeps emitting
            // true on re-evaluation, while one recorded earlier is blocked from appearing anew.
            // Example: id A is valid and not recorded, so it is recorded and true is emitted;
            // after a reload with A recorded and the current value false, false is emitted.
            if (!getIsEventBannerVisible().value && isEventShown) return@combine false

            // 해당 배너의 표시 이력을 저장합니다.
            ShoppingLiveViewerPreferenceManager.setLiveShownById(eventId)
            true
        }.toStateFlow(scope, false)
    }

    /**
     * Both collectors run in the delegate's scope for its lifetime; collectLatest drops a pending
     * forward when a newer value arrives.
     */
    init {
        scope.launch {
            getIsEventBannerShownOnceDetermined().collectLatest { shown ->
                setVisibleOrNull(shown)
            }
        }
        scope.launch {
            getIsEventBannerVisible().filterNotNull().collectLatest { isVisible ->
                setVisible(isVisible)
            }
        }
    }

    fun reset() {
        // Clearing the result first means that, when the determined flag then drops to false, the
        // determined flow settles on null.
        updateEventBannerResult(null)
        setEventBannerVisible(false)
        setShownOnceDetermined(false)
    }

    /**
     * 이벤트배너 목록을 요청합니다.
     */
    override suspend fun loadEventBanners(): Flow<ShoppingLiveEventBannerListResult> {
        return impl.loadEventBanners()
    }

    //======================================================================
    // "requestEventBannerIfNeeded"
    //======================================================================

    fun requestEventBannerIfNeeded() {
        when {
            // With promotion banners disabled no request is sent; the outcome is marked decided
            // from whatever result is already stored.
            ShoppingLiveViewerSdkUiConfigsManager.isPromotionBannerEnable().not() -> {
                setShownOnceDetermined(true)
            }
            else -> {
                viewModelScope.requestApiWithFlow(
                    action = { loadEventBanners() },
                    onSuccess = { response ->
                        ShoppingLiveViewerLogger.reportInfo(
                            logTag,
                            "API 응답(성공) : ${bannerTitle} - ${logTag} > requestEventBanner() : " +
                                "\n(1) 요청데이터 : ${bannerDescription} " +
                                "\n(2) 응답데이터 : response=${response}"
                        )
                        updateEventBannerResult(response.getValidRecentEventBannerOrNull())
                        setShownOnceDetermined(true)
                    },
                    onFailure = { error ->
                        ShoppingLiveViewerLogger.reportError(
                            logTag,
                            "API 응답(실패) : ${bannerTitle} - ${logTag} > requestEventBanner() : " +
                                "\n(1) 요청데이터 : ${bannerDescription} " +
                                "\n(2) 응답에러 : errorCode=${error.errorCode}, message=${error.message}",
                            error.throwable,
                        )
                        setShownOnceDetermined(true)
                    },
                    onCancel = { error ->
                        ShoppingLiveViewerLogger.reportDebug(
                            logTag,
                            "API 응답(취소) : ${bannerTitle} - ${logTag} > requestEventBanner() : " +
                                "\n(1) 요청데이터 : ${bannerDescription} " +
                                "\n(2) 응답에러 : errorCode=${error.errorCode}, message=${error.message}",
                        )
                    },)
            }
        }
    }

}
