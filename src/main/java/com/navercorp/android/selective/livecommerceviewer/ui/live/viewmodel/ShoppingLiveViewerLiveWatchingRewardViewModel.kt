/*
 * Tracks how long the viewer watches a live broadcast, saves that time per live ID in preferences
 * and reports view and duration events to the server. The instance registers itself for data
 * updates in init. The first live info result then stores statUniqueId and the duration polling
 * interval, clears the retry helper and sends the view (PV) event. Each LIVE_REWARD_CHECK poll
 * adds one second and checks the reward rules, and each LIVE_DURATION_TIME poll sends a duration
 * request. A user change reloads the saved time. When a reward policy is met and a comment has
 * been written once, a notice goes to the data store and a collecting duration request is sent,
 * while failures in an external viewer share one retry helper.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.live.viewmodel

import androidx.lifecycle.viewModelScope

import com.navercorp.android.selective.livecommerceviewer.config.ShoppingLiveViewerSdkConfigsManager
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerUserResult
import com.navercorp.android.selective.livecommerceviewer.data.common.model.liveinforesult.ShoppingLiveViewerLiveInfoResult
import com.navercorp.android.selective.livecommerceviewer.data.common.model.retrofit.RetrofitError
import com.navercorp.android.selective.livecommerceviewer.data.live.ShoppingLiveViewerLiveRepository
import com.navercorp.android.selective.livecommerceviewer.livesolution.ShoppingLiveViewerExternalTokenManager
import com.navercorp.android.selective.livecommerceviewer.tools.ShoppingLiveInvokeActionOnlyOneHelper
import com.navercorp.android.selective.livecommerceviewer.tools.extension.requestApiWithFlow
import com.navercorp.android.selective.livecommerceviewer.tools.logger.ShoppingLiveViewerLogger
import com.navercorp.android.selective.livecommerceviewer.tools.polling.IShoppingLivePollingCallbackListener
import com.navercorp.android.selective.livecommerceviewer.tools.polling.ShoppingLiveViewerLivePollingType
import com.navercorp.android.selective.livecommerceviewer.tools.preference.ShoppingLiveRewardPreferenceHelper
import com.navercorp.android.selective.livecommerceviewer.ui.common.base.ShoppingLiveViewerBaseViewModel
import com.navercorp.android.selective.livecommerceviewer.ui.datastore.IShoppingLiveViewerLiveDataUpdateListener
import com.navercorp.android.selective.livecommerceviewer.ui.datastore.IShoppingLiveViewerWatchingRewardProducer

import kotlinx.coroutines.launch

/**
 * 라이브 시청에 따른 적립금 지급 프로세스 관리 및 시청 시간 측정
 *
 * 라이브 시청 중 적립금 지급 조건을 확인합니다.
 * - 시청 시간을 누적 및 관리
 * - 시청 시간 체크를 위한 duration time API 호출
 * - 적립금 지급 안내 표시
 */
@Suppress("NonAsciiCharacters")
internal class ShoppingLiveViewerLiveWatchingRewardViewModel(
    private val dataStore: IShoppingLiveViewerWatchingRewardProducer,
) : ShoppingLiveViewerBaseViewModel(),
    IShoppingLiveViewerLiveDataUpdateListener,
    IShoppingLivePollingCallbackListener {

    /**
     * 라이브 API 호출용 저장소
     */
    private val repository by lazy {
        ShoppingLiveViewerLiveRepository()
    }

    /**
     * 라이브 URL 파라미터
     */
    private val viewerRequestInfo by lazy {
        // Read on first use, and liveId below is taken from it, so both keep the values seen at
        // that first access.
        fullDataStore.requestInfo
    }
    /**
     * A liveId of 0 makes requestPv skip the view event, but requestDt has no such check and still
     * sends it.
     */
    private val liveId by lazy { viewerRequestInfo.liveId }

    /**
     * 라이브 정보 결과로 받은 통계용 고유 ID
     */
    private var statUniqueId: String = ""

    /**
     * 라이브 정보 결과로 가져오는 duration time 폴링 간격
     * 기본값 = 30초
     */
    private var dtPollingIntervalMillis = 30 * 1_000L

    /**
     * 외부 토큰 에러 시 재시도 동작을 한 번만 실행하기 위한 헬퍼
     */
    private var retryHelper: ShoppingLiveInvokeActionOnlyOneHelper<Unit>? = null

    /**
     * 현재까지 측정된 시청 시간 (밀리초)
     */
    private var watchingTime: Long = 0L

    /**
     * Registration happens at construction, and the listener callbacks below are where every
     * request in this class starts.
     */
    init {
        registerDataUpdateListener()
    }

    override val fullDataStore: IShoppingLiveViewerWatchingRewardProducer get() {
        return dataStore
    }

    /**
     * 라이브 정보 결과 조회 성공 : - 최초 결과를 이용한 상태값 초기화
     */
    override fun onLiveInfoUpdated(
        value: ShoppingLiveViewerLiveInfoResult,
        isFirst: Boolean,
        from: String,
    ) {
        // Only the first live info result sets up state, so the PV event is sent once for that
        // result and later updates change nothing here.
        if (!isFirst) return

        // A missing ID becomes empty, which makes both requestPv and requestDt return early
        // without calling the server.
        statUniqueId = value.statUniqueId ?: ""

        // Falls back to 30000 ms when the result has no interval, and this value is sent as
        // durationTime on each periodic duration request.
        dtPollingIntervalMillis = value.dtPollingIntervalInMillis ?: (30 * 1_000L)
        // Drops any helper left from earlier failures, so the next failure builds a new one around
        // its own error.
        setRetryHelper(null)
        requestPv()
    }

    /**
     * 폴링 주기마다 호출
     * - 시청 시간 누적
     * - duration time 요청
     */
    override fun onPollingTypeChanged(pollingType: ShoppingLiveViewerLivePollingType) {
        // Runs in viewModelScope, and polling types other than the two handled below are ignored.
        viewModelScope.launch {
            when (pollingType) {
                // 시청 시간을 누적하여 적립금 지급 조건을 확인
                ShoppingLiveViewerLivePollingType.LIVE_REWARD_CHECK -> accumulateWatchingTime()
                // Sends the interval length rather than the elapsed total, for example 30000 ms
                // while the default interval is in effect.
                ShoppingLiveViewerLivePollingType.LIVE_DURATION_TIME -> requestDt(
                    durationTimeMillis = dtPollingIntervalMillis,
                )
                else -> Unit
            }
        }
    }

    /**
     * 현재 사용자 정보 조회 성공
     * - 저장된 시청 시간 조회
     * - 조회 결과 로그 기록
     */
    override fun onUserChanged(value: ShoppingLiveViewerUserResult) {
        // Replaces the in-memory counter with the value saved for this live, so counting resumes
        // from it instead of from zero.
        val watchingTimeMillisecond = ShoppingLiveRewardPreferenceHelper.getWatchingTime(liveId)
        ShoppingLiveViewerLogger.reportInfo(
            TAG,
            "$TAG > onUpdateUserData > watchingTimeMillisecond:$watchingTimeMillisecond, liveId:$liveId, userId:${ShoppingLiveViewerSdkConfigsManager.getUserResultId()}, ShoppingLiveRewardPreferenceHelper.getOutdatedRewardDuration(liveId):${ShoppingLiveRewardPreferenceHelper.getOutdatedRewardDuration(liveId)}",
        )
        watchingTime = watchingTimeMillisecond
    }

    /**
     * 시청 시간 누적
     * - 호출마다 1초씩 누적하여 총 시청 시간 계산
     * - 누적된 시청 시간을 저장
     */
    private fun accumulateWatchingTime() {
        // Each tick counts as one second whatever the real gap between ticks, so 45 ticks starting
        // from 0 give 45000 ms.
        watchingTime += 1_000L // 1s
        // Saved on every tick, which is the value onUserChanged later reads back.
        ShoppingLiveRewardPreferenceHelper.setWatchingTime(liveId, watchingTime)

        // The reward check sees the updated total before the same total is passed to the SDK
        // config manager.
        showWatchingRewardNoticeIfNeed() // 적립금 지급 안내
        ShoppingLiveViewerSdkConfigsManager.onLiveSolutionViewerWatchingTimeMillisecondsReceived(watchingTime)
    }

    /**
     * 라이브 시청(PV) 이벤트 API 호출
     */
    private fun requestPv() {
        // Status comes from the live info result here, whereas requestDt reads statusData, and a
        // failed PV call goes through onErrorIfSolution, which reruns requestPv and so rereads
        // these values.
        val status = fullDataStore
            .liveInfoData
            .value
            ?.status
            ?.name
        val statUniqueId = this.statUniqueId

        // 필수 정보 검증
        if (liveId == 0L || status.isNullOrEmpty() || statUniqueId.isEmpty()) {
            // If the ID, status or statUniqueId is missing, the method stops after a debug log and
            // schedules no retry.
            ShoppingLiveViewerLogger.reportDebug(
                TAG,
                "$TAG > requestPv 요청안함 > liveId:$liveId  status:$status  statUniqueId:$statUniqueId > ${viewerRequestInfo.getViewerInfoString()}",
            )
            return
        }

        // API 요청 데이터
        val requestDataString = "liveId:${liveId} > from:${viewerRequestInfo.from} > replay:${viewerRequestInfo.isReplay} > srk:${viewerRequestInfo.srk} > statUniqueId:$statUniqueId > status:$status > eventBroadcast:${viewerRequestInfo.isEventViewer ?: false}"

        // API 요청 호출
        pageSelectedScope.requestApiWithFlow<Unit>(
            action = {
                repository.requestPv(
                    liveId = liveId,
                    from = viewerRequestInfo.from ?: "",
                    replay = viewerRequestInfo.isReplay,
                    srk = viewerRequestInfo.srk,
                    statUniqueId = statUniqueId,
                    status = status,
                    eventBroadcast = viewerRequestInfo.isEventViewer ?: false,
                )
            },
            onSuccess = {
                ShoppingLiveViewerLogger.reportInfo(
                    TAG,
                    "API 응답(성공) : v1/broadcast/{id}/events/view 데이터확인 - $TAG > requestPv() : \n(1) 요청데이터 : $requestDataString",
                )
            },
            onFailure = {
                ShoppingLiveViewerLogger.reportError(
                    TAG,
                    "API 응답(실패) : v1/broadcast/{id}/events/view 데이터확인 - $TAG > requestPv() : \n(1) 요청데이터 : $requestDataString \n(2) 응답에러 : errorCode=${it.errorCode}, message=${it.message}",
                    it.throwable,
                )
                onErrorIfSolution(it) { requestPv() }
            },
            onCancel = {
                ShoppingLiveViewerLogger.reportDebug(
                    TAG,
                    "API 응답(취소) : v1/broadcast/{id}/events/view 데이터확인 - $TAG > requestPv() : \n(1) 요청데이터 : $requestDataString \n(2) 응답에러 : errorCode=${it.errorCode}, message=${it.message}",
                )
            },
        )
    }

    /**
     * 적립금 지급 가능한 시청 시간을 충족 시킨경우 : 시청보상(적립금) 정보 표시
     */
    private fun showWatchingRewardNoticeIfNeed() {
        // A null extra result, reward config, policy or durationTime all lead to no notice on this
        // tick.
        val rewardPolicy = fullDataStore
            .extraResultData
            .value
            ?.rewardConfig
            ?.getSatisfyingRewardPolicy(
                liveId = liveId,
                watchingTimeMillisecond = watchingTime,
            )

        // 댓글 1회 작성 여부
        val isWriteCommentOnce = ShoppingLiveRewardPreferenceHelper.isWriteCommentOnce(liveId)

        // Both a met duration and a recorded comment are needed, and otherwise the tick only saves
        // the time.
        if (rewardPolicy?.durationTime != null && isWriteCommentOnce) {
            // The label is used only in the log message below.
            val screenMode = if (fullDataStore.isPipMode()) "PIP" else "풀뷰어"

            // 로그 기록 (로그인 쿠키 값은 남기지 않음)
            ShoppingLiveViewerLogger.reportInfo(
                TAG,
                " $TAG > showWatchingRewardNoticeIfNeed()$screenMode: 시청보상 됨, satisfyingRewardPolicy.durationTime=${rewardPolicy.durationTime}, statUniqueId=$statUniqueId, watchingTime=$watchingTime, 로그인여부=${ShoppingLiveViewerSdkConfigsManager.isNaverLoggedIn()}, userId=${ShoppingLiveViewerSdkConfigsManager.getUserResultId()}, loginCookies=${if (ShoppingLiveViewerSdkConfigsManager.getNaverLoginCookie().isNullOrEmpty()) "" else "****"}",
            )

            // 시청시간 충족하여 적립금 지급하라는 안내 띄우기
            fullDataStore.setWatchingReward(rewardPolicy.makeRewardNotice())

            // 해당 지급시간(durationTime)으로 적립금 가능한 정보로 갱신함
            ShoppingLiveRewardPreferenceHelper.setOutdatedRewardDuration(
                liveId = liveId,
                watchingTimeMillisecond = rewardPolicy.durationTime.toLong(),
            )

            // Sends the whole watched time with collectDurationTime true, for example 600000 ms
            // after 600 ticks, unlike the periodic call, which sends the interval.
            requestDt(collectDurationTime = true, durationTimeMillis = watchingTime)
        }
    }

    /**
     * 에러 재시도 가능여부와 필요한 처리 설정
     */
    private fun onErrorIfSolution(
        error: RetrofitError,
        onRetrySuccessAction: () -> Unit,
    ) {
        // Outside the external viewer a failure is only logged and never retried.
        if (!ShoppingLiveViewerSdkConfigsManager.isExternalViewer()) return

        // Later failures reuse the stored helper instead of building a new one, sharing its state
        // until setRetryHelper(null) runs on the first live info or after a successful duration
        // request.
        retryHelper?.let {
            it.invokeOnce(Unit)
            return
        }

        // The helper's action passes the error to the external token manager, and on success
        // reruns the failed request through onRetrySuccessAction.
        ShoppingLiveInvokeActionOnlyOneHelper<Unit> {
            ShoppingLiveViewerExternalTokenManager.requestExternalTokenIfExternalTokenError(
                error = error,
                onSuccess = { onRetrySuccessAction() },
            )
        }.also {
            // The helper is stored before it is invoked, so a failure raised during the retry
            // finds it already set.
            setRetryHelper(it)
            it.invokeOnce(Unit)
        }
    }

    /**
     * 에러 재시도 헬퍼 설정
     */
    private fun setRetryHelper(value: ShoppingLiveInvokeActionOnlyOneHelper<Unit>?) {
        // Called with null on the first live info and after a duration request succeeds, and
        // called with a new helper on a first external failure.
        retryHelper = value
    }

    /**
     * Duration Time API 호출
     *
     * - 시청 시간 측정을 위한 API
     */
    private fun requestDt(
        collectDurationTime: Boolean = false,
        durationTimeMillis: Long = 30 * 1_000L,
    ) {
        // Reads status from statusData rather than the live info result, and does not validate
        // liveId.
        val liveStatus = fullDataStore
            .statusData
            .value
            ?.name

        val statUniqueId = this.statUniqueId

        // 상태값 검증
        if (liveStatus.isNullOrEmpty() || statUniqueId.isEmpty()) {
            // Either missing value stops the call with a debug log, and a logged-out user also
            // stops it, silently, on the next check.
            ShoppingLiveViewerLogger.reportDebug(
                TAG,
                "$TAG > requestDt 요청안함 > liveId:$liveId  status:$liveStatus  statUniqueId:$statUniqueId > ${viewerRequestInfo.getViewerInfoString()}",
            )
            return
        }

        // 로그인 상태에서만 요청
        if (!ShoppingLiveViewerSdkConfigsManager.isLoggedIn()) return

        // durationTime is sent as Int milliseconds, so 30000L becomes 30000.
        val durationTimeInt = durationTimeMillis.toInt()

        // Login cookies appear only as **** or an empty string, so the log records whether one
        // exists but not its value.
        val requestDataString = "liveId=$liveId, durationTime=$durationTimeInt, collectDurationTime=$collectDurationTime, writeCommentOnce=${ShoppingLiveRewardPreferenceHelper.isWriteCommentOnce(liveId)}, outdatedRewardDuration=${ShoppingLiveRewardPreferenceHelper.getOutdatedRewardDuration(liveId)}, watchingTimeMillisecond=${watchingTime}, statUniqueId=$statUniqueId, liveStatus=$liveStatus, 로그인 여부=${ShoppingLiveViewerSdkConfigsManager.isNaverLoggedIn()}, userId=${ShoppingLiveViewerSdkConfigsManager.getUserResultId()}, loginCookies=${if (ShoppingLiveViewerSdkConfigsManager.getNaverLoginCookie().isNullOrEmpty()) "" else "****"}"

        // Success clears the retry helper. Failure retries with the collectDurationTime and
        // durationTimeMillis captured by this call, so a collecting request is retried as
        // collecting with the same total.
        pageSelectedScope.requestApiWithFlow<Unit>(
            action = {
                repository.requestDuration(
                    liveId = liveId,
                    durationTime = durationTimeInt,
                    statUniqueId = statUniqueId,
                    status = liveStatus,
                    collectDurationTime = collectDurationTime,
                )
            },
            onSuccess = {
                ShoppingLiveViewerLogger.reportInfo(
                    TAG,
                    "API 응답(성공) : API = v1/broadcast/{id}/events/duration-time 데이터확인 - $TAG > requestDt() : \n(1) 요청데이터 : $requestDataString",
                )
                setRetryHelper(null)
            },
            onFailure = {
                ShoppingLiveViewerLogger.reportError(
                    TAG,
                    "API 응답(실패) : API = v1/broadcast/{id}/events/duration-time 데이터확인 - $TAG > requestDt() : \n(1) 요청데이터 : liveId:$requestDataString \n(2) 응답에러 : errorCode=${it.errorCode}, message=${it.message}",
                    it.throwable,
                )
                onErrorIfSolution(it) { requestDt(collectDurationTime, durationTimeMillis) }
            },
            onCancel = {
                ShoppingLiveViewerLogger.reportDebug(
                    TAG,
                    "API 응답(취소) : API = v1/broadcast/{id}/events/duration-time 데이터확인 - $TAG > requestDt() : \n(1) 요청데이터 : liveId:$requestDataString \n(2) 응답에러 : errorCode=${it.errorCode}, message=${it.message}",
                )
            },
        )
    }

    companion object {
        /**
         * The simple class name serves as the log tag and as the prefix inside each message.
         */
        private val TAG = ShoppingLiveViewerLiveWatchingRewardViewModel::class.java.simpleName
    }
}
