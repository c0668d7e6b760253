/*
 * Loads an optional custom banner for the rolling banner area, keeps it in a state flow and tells
 * the UI when it is ready or hidden. The page becoming visible, or the web benefit tab closing,
 * runs requestCustomBannerApi, which fetches the banner through the delegated helper, converts it
 * to Custom, stores it and sets the hidden flag. The page becoming invisible clears both. In live
 * or replay, the second and later banners after a reset go to setCustomBanner. The list, click and
 * link methods read the current stored value.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common.rollingbanner

import android.text.SpannableStringBuilder

import com.navercorp.android.selective.livecommerceviewer.config.ShoppingLiveViewerSdkConfigsManager
import com.navercorp.android.selective.livecommerceviewer.config.ShoppingLiveViewerSdkUiConfigsManager
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerCustomBannerResult
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerRollingBannerType
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerRollingBannerType.Custom
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerWebViewRequestInfo
import com.navercorp.android.selective.livecommerceviewer.tools.ace.ShoppingLiveViewerNlogClickEvent
import com.navercorp.android.selective.livecommerceviewer.tools.ace.ShoppingLiveViewerNlogClient
import com.navercorp.android.selective.livecommerceviewer.tools.extension.applyColoredSpan
import com.navercorp.android.selective.livecommerceviewer.tools.extension.isNotTrue
import com.navercorp.android.selective.livecommerceviewer.tools.extension.requestApiWithFlow
import com.navercorp.android.selective.livecommerceviewer.tools.extension.toJsonString
import com.navercorp.android.selective.livecommerceviewer.tools.logger.ShoppingLiveViewerLogger
import com.navercorp.android.selective.livecommerceviewer.ui.common.modalwebview.ShoppingLiveViewerModalWebViewRequestInfo

import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.merge
import kotlinx.coroutines.flow.shareIn

/**
 * 라이브 시청 > 롤링 배너 > 커스텀 배너 Helper
 */
internal class ShoppingLiveViewerCustomBannerViewModelHelper(
    private val impl: IShoppingLiveViewerCustomBannerViewModelHelper
) : IShoppingLiveViewerCustomBannerViewModelHelper by impl {

    /** 롤링 배너 > 커스텀 배너 정보 */
    private val customBannerState = MutableStateFlow<Custom?>(null)

    /** 롤링 배너 > 커스텀 배너 이벤트 */
    private val requestEvent = customBannerState
        .map { custom -> if (custom != null && !custom.isInvalid) Unit else null }
        .filterNotNull()
        .shareIn(scope = modalScope, started = SharingStarted.WhileSubscribed())

    /** 커스텀 배너 요청 처리 완료 여부 */
    private val hiddenState = MutableStateFlow(false)
    /**
     * Read-only view of hiddenState handed out by getHiddenStateFlow so callers cannot change it.
     */
    private val hidden: StateFlow<Boolean> = hiddenState

    /** 라이브 시청 > 롤링 배너 > 웹 혜택 탭 닫기 이벤트 */
    private val webBenefitTabCloseEvent = MutableSharedFlow<Unit>()

    init {
        // This block must stay below the fields it uses, because Kotlin runs initializers in
        // declaration order; placed earlier, the collectors would see customBannerState,
        // hiddenState or webBenefitTabCloseEvent still null.
        initCollectors()
    }

    /**
     * API 응답을 이미지형 또는 텍스트형 커스텀 배너로 변환합니다.
     */
    private fun convertToCustomBanner(result: ShoppingLiveViewerCustomBannerResult): Custom {
        // An image banner keeps only imageUrl and linkUrl; a text banner uses an empty title or
        // subtitle when the response field is null.
        return if (result.isImageType()) {
            Custom(imageUrl = result.imageUrl, linkUrl = result.linkUrl)
        } else {
            Custom(
                title = SpannableStringBuilder(result.title.orEmpty()).apply {
                    // The color span is applied only for a non-blank color string, so a missing
                    // color leaves the title text unstyled.
                    if (!result.titleColor.isNullOrBlank()) {
                        applyColoredSpan(colorString = result.titleColor)
                    }
                },
                subTitle = result.description.orEmpty(),
                linkUrl = result.linkUrl,
            )
        }
    }

    private fun setHiddenValue(value: Boolean) {
        hiddenState.value = value
    }

    /**
     * 커스텀 배너 API 요청
     */
    override suspend fun fetchCustomBanner(): Flow<ShoppingLiveViewerCustomBannerResult> {
        // Passes straight through to the delegated helper, which performs the actual request.
        return impl.fetchCustomBanner()
    }

    /** 커스텀 배너 설정 */
    override fun setCustomBanner(value: Custom) {
        // Goes to the delegated helper, not customBannerState, so overwritten banners reach the UI
        // without touching local state.
        impl.setCustomBanner(value)
    }

    private fun setCustomBannerValue(value: Custom?) {
        customBannerState.value = value
    }

    /**
     * API 요청
     */
    private fun requestCustomBannerApi() {
        // With the promotion switch off, no request is made and the flag is set at once so the UI
        // does not wait on a banner.
        if (ShoppingLiveViewerSdkUiConfigsManager.isPromotionCustomBannerEnable().not()) {
            setHiddenValue(true)
            return
        }

        // Success and failure both end with hidden set to true, but cancel does not, so a
        // cancelled request leaves the flag unchanged.
        webViewScope.requestApiWithFlow(
            action = { fetchCustomBanner() },
            onSuccess = { response ->
                ShoppingLiveViewerLogger.reportDebug(
                    tag = url,
                    message = "API 응답(성공) : $title - $url" +
                            " > requestCustomBanner() \n" +
                            "(1) 요청데이터 : viewerId=$durationMillis \n" +
                            "(2) 응답데이터 : response=${response.toJsonString()}"
                )
                setCustomBannerValue(convertToCustomBanner(response))
                setHiddenValue(true)
            },
            onFailure = { error ->
                ShoppingLiveViewerLogger.reportErrorDetail(
                    tag = url,
                    message = "API 응답(실패) : $title - $url" +
                            " > requestCustomBanner() : \n" +
                            "(1) 요청데이터 : viewerId=$durationMillis \n" +
                            "(2) 응답에러 : errorCode=${error.errorCode}, message=${error.message}",
                    throwable = error.throwable,
                )
                setHiddenValue(true)
            },
            onCancel = { error ->
                ShoppingLiveViewerLogger.reportDebugDetail(
                    tag = url,
                    message = "API 응답(취소) : $title - $url" +
                            " > requestCustomBanner() : \n" +
                            "(1) 요청데이터 : viewerId=$durationMillis \n" +
                            "(2) 응답에러 : errorCode=${error.errorCode}, message=${error.message}"
                )
            }
        )
    }

    /**
     * Called when the page becomes invisible, so the next visibility triggers a fresh load from an
     * empty state.
     */
    internal fun resetCustomBanner() {
        setCustomBannerValue(null)
        setHiddenValue(false)
    }

    private val isLive get() = requestInfo.isLiveOrReplay

    private val customBannerOverwriteEvent: Flow<Custom>
        get() {
            // The counter is captured per getter call, so each collector gets its own count; it is
            // read only once, in initCollectors.
            var count = 0
            return flow {
                // Because a StateFlow skips values equal to the current one, an identical banner
                // is not counted twice. Example: null, A, B, null, C sets count to 1 on A, emits
                // B, resets on null, and counts C without emitting it.
                customBannerState.collect { custom ->
                    if (custom == null) {
                        count = 0
                    } else if (count >= 1) {
                        emit(custom)
                    } else {
                        count++
                    }
                }
            }
        }

    /**
     * 피드 화면 비활성화 이벤트
     */
    private val onPageNotSelectedEvent
        get() = flow { visibility.collect { isVisible -> if (!isVisible) emit(Unit) } }
            .shareIn(scope = modalScope, started = SharingStarted.WhileSubscribed())

    /**
     * 피드 화면 활성화 이벤트 + 라이브 시청 > 웹 혜택 탭 닫기 이벤트
     */
    private val requestCustomBannerEvent
        get() = merge(
            flow { visibility.collect { isVisible -> if (isVisible) emit(Unit) } }
                .shareIn(scope = modalScope, started = SharingStarted.WhileSubscribed()),
            webBenefitTabCloseEvent,
        )

    /**
     * 비즈니스 로직의 각 콜렉터를 초기화합니다.
     */
    private fun initCollectors() {
        // Every collector runs in modalScope, so all three stop together when that scope is
        // cancelled.
        with(modalScope) {
            // 피드 활성화 후 API 요청 + 라이브 시청 > 웹 혜택 탭 닫기 이후, API 요청
            launch { requestCustomBannerEvent.collectLatest { requestCustomBannerApi() } }

            // 피드 비활성화 시 커스텀 배너 초기화
            launch { onPageNotSelectedEvent.collectLatest { resetCustomBanner() } }

            // The overwrite collector is started only for live or replay, so in other modes a
            // newer banner updates state without a setCustomBanner call.
            if (isLive) {
                // 2번 이상 정보를 받으면 UI 갱신
                launch { customBannerOverwriteEvent.collectLatest { customBanner -> setCustomBanner(customBanner) } }
            }
        }
    }

    /**
     * 롤링 배너 리스트에 커스텀 배너를 추가합니다.
     */
    fun addCustomBannerTo(bannerList: MutableList<ShoppingLiveViewerRollingBannerType>) {
        // A null banner means nothing has loaded since the last reset, so the list is left
        // untouched.
        val customBanner = customBannerState.value ?: return

        // 솔루션 외부 상품 노출 시 커스텀 배너 미노출
        if (ShoppingLiveViewerSdkConfigsManager.isSolutionExternalProductExpose()) {
            return
        }

        // 커스텀 배너 UI 사용 여부
        if (isCustomBannerEnabled.isNotTrue()) {
            return
        }

        // 정보가 유효한 경우에만 추가
        if (customBanner.isInvalid.not()) {
            // Checks run cheapest first; the banner is added only when it passes both config
            // checks and is valid.
            bannerList.add(customBanner)
        }
    }

    /**
     * 링크 url을 바탕으로 화면 전환
     */
    fun openLinkUrl(url: String?): Boolean {
        // Returns false for null or blank links so callers can tell that no screen was opened.
        if (url.isNullOrBlank()) return false

        // External viewers get a modal web view, while internal viewers get a full web view
        // screen.
        if (ShoppingLiveViewerSdkConfigsManager.isExternalViewer()) {
            // 외부 시청자 > 모달 웹뷰
            openModalWebView(ShoppingLiveViewerModalWebViewRequestInfo(url = url))
        } else {
            // 내부 시청자 > 웹뷰 스크린
            openWebView(
                ShoppingLiveViewerWebViewRequestInfo(url = url)
            )
        }
        // True means a screen was opened for the given URL.
        return true
    }

    fun onClickCustomBanner(areaPosition: IntArray): Boolean {
        // The click log is sent even when the banner has no link and nothing opens.
        ShoppingLiveViewerNlogClient.sendNlogClickEvent2(ShoppingLiveViewerNlogClickEvent.VW_BF_CUSTOM, areaPosition)

        // Uses the current state value, so a click after a reset finds null and returns false.
        val linkUrl = customBannerState.value?.linkUrl
        return openLinkUrl(linkUrl)
    }

    /**
     * 커스텀 배너 VW_BF_CUSTOM_X 클릭 로그 전송
     */
    fun onExposeCustomBanner(areaPosition: IntArray) {
        // Sends the same kind of click event as onClickCustomBanner, but with the VW_BF_CUSTOM_X
        // code.
        ShoppingLiveViewerNlogClient.sendNlogClickEvent2(ShoppingLiveViewerNlogClickEvent.VW_BF_CUSTOM_X, areaPosition)
    }

    /**
     * 라이브 시청 > 롤링 배너 > 커스텀 배너 정보 이벤트
     */
    fun getCustomBannerEvent(): SharedFlow<Unit> {
        // Emits once for each newly stored valid banner. It has no replay, so only active
        // subscribers see each emission.
        return requestEvent
    }

    /**
     * 라이브 시청 > 롤링 배너 > 커스텀 배너 요청 처리 완료 여부
     */
    fun getHiddenStateFlow(): StateFlow<Boolean> {
        // False while a request is pending or after a reset, and true once a request has finished
        // or been skipped.
        return hidden
    }

    fun onWebBenefitTabClose() {
        with(modalScope) {
            // emit suspends, so it is launched in modalScope. With no active subscriber the event
            // is dropped, because the flow has no replay.
            launch { webBenefitTabCloseEvent.emit(Unit) }
        }
    }
}
