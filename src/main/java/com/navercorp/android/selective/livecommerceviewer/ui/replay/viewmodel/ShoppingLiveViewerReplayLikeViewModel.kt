/*
 * Runs the like feature of one replay viewer page: it counts taps, sends them to the like API in
 * batches, tracks the shared like total, and repeats a like-animation event during playback.
 * onLikeClicked adds to pendingLikeCount and pushes into a subject. Once the page is selected,
 * that subject calls requestLike at most once per second. requestLike sends the count it has
 * gathered and then zeroes it. Like totals come from the data store's replay count flow and from
 * API responses, and each update may start the repeating lottie timer. The lifecycle callbacks
 * stop and restart that timer, and deselecting the page clears all counters and lists.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.replay.viewmodel

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.distinctUntilChanged
import androidx.lifecycle.viewModelScope
import com.airbnb.lottie.LottieComposition
import com.airbnb.lottie.LottieTask
import com.naver.prismplayer.player.EventListener
import com.navercorp.android.selective.livecommerceviewer.R
import com.navercorp.android.selective.livecommerceviewer.config.ShoppingLiveViewerSdkManager
import com.navercorp.android.selective.livecommerceviewer.config.ShoppingLiveViewerSdkUiConfigsManager
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerRequestInfo
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerSnackBarInfo
import com.navercorp.android.selective.livecommerceviewer.data.common.model.liveinforesult.ShoppingLiveViewerLiveInfoResult
import com.navercorp.android.selective.livecommerceviewer.data.replay.ShoppingLiveViewerReplayRepository
import com.navercorp.android.selective.livecommerceviewer.tools.ShoppingLiveInvokeActionOnlyOneHelper
import com.navercorp.android.selective.livecommerceviewer.tools.ace.ShoppingLiveViewerNlogClickEvent
import com.navercorp.android.selective.livecommerceviewer.tools.ace.ShoppingLiveViewerNlogClient
import com.navercorp.android.selective.livecommerceviewer.tools.eventbus.EventBus
import com.navercorp.android.selective.livecommerceviewer.tools.eventbus.Events
import com.navercorp.android.selective.livecommerceviewer.tools.extension.addTo
import com.navercorp.android.selective.livecommerceviewer.tools.extension.isInOneToTwentyRange
import com.navercorp.android.selective.livecommerceviewer.tools.extension.isNotTrue
import com.navercorp.android.selective.livecommerceviewer.tools.extension.loadLottieFromStringArray
import com.navercorp.android.selective.livecommerceviewer.tools.extension.requestApiWithFlow
import com.navercorp.android.selective.livecommerceviewer.tools.extension.toJsonString
import com.navercorp.android.selective.livecommerceviewer.tools.logger.ShoppingLiveViewerLogger
import com.navercorp.android.selective.livecommerceviewer.ui.common.agreement.ShoppingLiveViewerAgreementHelper
import com.navercorp.android.selective.livecommerceviewer.ui.common.base.ShoppingLiveViewerBaseViewModel
import com.navercorp.android.selective.livecommerceviewer.ui.common.like.ShoppingLiveViewerLikeCountViewModelHelper
import com.navercorp.android.selective.livecommerceviewer.ui.common.modalwebview.ShoppingLiveViewerModalWebViewRequestInfo
import com.navercorp.android.selective.livecommerceviewer.ui.datastore.IShoppingLiveViewerReplayDataStore
import com.navercorp.android.selective.livecommerceviewer.ui.datastore.IShoppingLiveViewerReplayDataUpdateListener
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.PublishSubject
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.launch
import java.util.concurrent.TimeUnit

/**
 * Acts as a data update listener, a player event listener and a lifecycle observer at once, so the
 * host must register it for each role whose callbacks it needs.
 */
internal class ShoppingLiveViewerReplayLikeViewModel(
    private val dataStore: IShoppingLiveViewerReplayDataStore
) : ShoppingLiveViewerBaseViewModel(),
    IShoppingLiveViewerReplayDataUpdateListener,
    EventListener,
    DefaultLifecycleObserver {

    companion object {
        private val TAG = ShoppingLiveViewerReplayLikeViewModel::class.java.simpleName
        /**
         * Lower limit, in milliseconds, on the period of the repeating lottie event, so a large
         * like count on a short replay cannot flood the event bus.
         */
        private const val LIKE_LOTTIE_MIN_INTERVAL = 350L
    }

    /**
     * Created on first use; every like and agreement request in this class goes through this
     * single instance.
     */
    private val repository by lazy { ShoppingLiveViewerReplayRepository() }

    /**
     * Lazy delegates read fullDataStore, which returns the constructor's dataStore, so they
     * are already usable from the init block.
     */
    private val viewerRequestInfo by lazy { fullDataStore.requestInfo }

    private val liveId by lazy { viewerRequestInfo.liveId }

    private val agreementHelper: ShoppingLiveViewerAgreementHelper by lazy { createAgreementHelper() }

    private val isPageSelected by lazy { fullDataStore.pageSelectedLiveData }
    private val isLandscape by lazy { fullDataStore.landscapeLive }

    /**
     * Written only through setLikeLottieVisible by the sources added in initIsLikeLottieVisible;
     * it is exposed through distinctUntilChanged, so observers never get the same value twice in a
     * row.
     */
    private val likeLottieVisible = MediatorLiveData<Boolean>()

    // 좋아요 - 좋아요 LOTTIE 노출 여부
    private val isLikeLottieVisible: LiveData<Boolean> = likeLottieVisible.distinctUntilChanged()
    /**
     * Fed only by the sources in initIsStartLikeVisible and exposed the same way, with repeats
     * filtered out.
     */
    private val startLikeVisible = MediatorLiveData<Boolean>()

    // 좋아요 - 좋아요 START LOTTIE 노출 여부
    internal val isStartLikeVisible: LiveData<Boolean> = startLikeVisible.distinctUntilChanged()

    /**
     * Holds the shared like total. The total is set from replay count updates in initCollectors
     * and from like API responses in requestLike.
     */
    private val likeCountViewModelHelper by lazy { ShoppingLiveViewerLikeCountViewModelHelper() }

    // 좋아요 - like count flow
    internal val likeCountFlow: StateFlow<Long?> = likeCountViewModelHelper.likeCount

    internal val likeAnimation = MutableLiveData<Unit>()

    // 좋아요 - 애니메이션 적용 emitter
    private val likeAnimationLive: LiveData<Unit> = likeAnimation

    /**
     * Published only on every tenth local tap: when replayLikeCount goes from 9 to 10, 10 is
     * emitted; going from 10 to 11 emits nothing.
     */
    private val likeCount = MutableLiveData<Int>()

    // 좋아요 - 좋아요 변경 emitter
    private val likeCountLive: LiveData<Int> = likeCount

    /**
     * Lottie list loaded from app resources when the page becomes selected. It is kept apart from
     * likeLottieTaskList, which comes from live info.
     */
    private val likeLottieList = MutableLiveData<List<LottieTask<LottieComposition>>>()

    // 좋아요 - 리소스에서 불러온 LOTTIE 리스트
    private val likeLottieListLive: LiveData<List<LottieTask<LottieComposition>>> = likeLottieList

    /**
     * Lottie list built from live info in onLiveInfoChanged and set to null when the page is
     * deselected.
     */
    private val likeLottieTaskList = MutableLiveData<List<LottieTask<LottieComposition>>>()

    // 좋아요 - 라이브 정보로부터 넘어온 LOTTIE 리스트
    private val likeLottieTaskListLive: LiveData<List<LottieTask<LottieComposition>>> = likeLottieTaskList

    /**
     * Has no subscriber until initLikeClickThrottle runs, so taps before the first page selection
     * reach no request. They still raise pendingLikeCount.
     */
    private val likeClickSubject: PublishSubject<Unit> by lazy { PublishSubject.create() }

    /**
     * Taps not yet sent to the API. requestLike resets it to zero after every call, whether or not
     * a request was made.
     */
    private var pendingLikeCount: Int = 0
    /**
     * Running tap count for the current page selection; it only feeds likeCount and is set back to
     * zero on deselect.
     */
    private var replayLikeCount: Int = 0

    private var likeClickHelper: ShoppingLiveInvokeActionOnlyOneHelper<Unit>? = null

    /**
     * A non-null value means the repeating lottie event is running. startLikeLottieInterval checks
     * for null so it never subscribes twice.
     */
    private var likeLottieTimer: Disposable? = null

    /**
     * Set by onStop so that onStart restarts the timer only after a real stop, not on the first
     * start.
     */
    private var pendingLottieRestart = false

    /**
     * fullDataStore returns the constructor argument, so the lazy properties and data store
     * sources used below are already available here. Collectors and mediator sources are wired
     * once, at construction.
     */
    init {
        // data update
        registerDataUpdateListener()
        initCollectors()

        // 좋아요 - 좋아요 LOTTIE 노출 여부
        initIsLikeLottieVisible()

        // 좋아요 - 시작 좋아요 LOTTIE 노출 여부
        initIsStartLikeVisible()
    }

    /**
     * 좋아요 API 를 요청하는 함수
     */
    private fun requestLike() {
        // The count is read before the async request, so the success and error logs report what
        // was sent even though the counter is reset right after.
        val count = pendingLikeCount
        // If the extension rejects the count, or live status is unknown, no request is made, but
        // the counter is still reset at the end.
        val isValidCount = count.isInOneToTwentyRange()
        val status = fullDataStore.liveInfo.value?.status
        if (isValidCount && status != null) {
            val logMsg =
                "liveId=$liveId, externalServiceId=${viewerRequestInfo.externalServiceId}, count=$count, status=$status"

            // The four callbacks handle the request itself, success, failure and cancel, in that
            // order.
            pageSelectedScope.requestApiWithFlow(
                {
                    repository
                        .requestLike(
                            liveId = liveId,
                            count = count,
                            status = status.toString()
                        )
                },
                {
                    ShoppingLiveViewerLogger.reportDebug(
                        tag = TAG,
                        message = "API 응답(성공) : v1/broadcast/{id}/like - $TAG > requestLike() : \n" +
                            "(1) 요청데이터 : $logMsg \n" +
                            "(2) 응답데이터 : response=${it.toJsonString()}"
                    )
                    // The server's total replaces the helper's value; a null total leaves it
                    // unchanged.
                    it.totalLikeCount?.toLong()?.let { count -> likeCountViewModelHelper.updateLikeCount(count, false) }
                    agreementHelper.resetRetryHelper()
                },
                {
                    ShoppingLiveViewerLogger.reportRetrofitError(
                        tag = TAG,
                        message = "API 응답(실패) : v1/broadcast/{id}/like - $TAG > requestLike() : \n" +
                            "(1) 요청데이터 : $logMsg \n" +
                            "(2) 응답에러 : errorCode=${it.errorCode}, message=${it.message}",
                        t = it.throwable
                    )
                    // The retry calls requestLike again, so it reads pendingLikeCount at that
                    // moment, which holds taps made after the reset rather than the original
                    // count.
                    agreementHelper.onErrorIfSolution(it) { requestLike() }
                },
                {
                    ShoppingLiveViewerLogger.reportError(
                        tag = TAG,
                        message = "API 응답(취소) : v1/broadcast/{id}/like - $TAG > requestLike() : \n" +
                            "(1) 요청데이터 : $logMsg \n" +
                            "(2) 응답에러 : errorCode=${it.errorCode}, message=${it.message}"
                    )
                })
        }

        // 좋아요 카운팅 개수 초기화
        resetLikeCount()
    }

    /**
     * 재생 시간과 좋아요 개수로 LOTTIE 노출 간격을 계산해 주기적으로 LOTTIE 이벤트를 보낸다.
     */
    private fun startLikeLottieInterval() {
        // Example: a 60000 ms replay with 100 likes gives a 600 ms period; with 1000 likes, 60 ms
        // is raised to 350 ms.
        val likeCount = likeCountFlow.value
        val duration = fullDataStore.getDuration()
        // Checking duration and count for zero prevents a division by zero and means nothing
        // starts until both values are known.
        if (duration != 0L && likeCount != null && likeCount != 0L) {
            if (likeLottieTimer == null) {
                if (fullDataStore.isLikeEnabled()) {
                    // Disposable 시작
                    val interval = (duration / likeCount).let {
                        if (it < LIKE_LOTTIE_MIN_INTERVAL) LIKE_LOTTIE_MIN_INTERVAL
                        else it
                    }
                    // The first event fires at once (zero delay). Flowable.interval runs on
                    // RxJava's computation scheduler, so EventBus.post is called off the main
                    // thread.
                    likeLottieTimer = Flowable
                        .interval(0, interval, TimeUnit.MILLISECONDS)
                        .subscribe { EventBus.post(Events.ShoppingLiveLikeLottieEvent()) }
                }
            }
        }
    }

    /**
     * likeLottieList 를 리소스의 LOTTIE 목록으로 업데이트한다.
     */
    private fun updateLikeLottieTaskList() {
        // With no application context the list becomes null.
        likeLottieList.value =
            ShoppingLiveViewerSdkManager.getApplicationContext()?.loadLottieFromStringArray(R.array.shopping_live_like_lottie_list)
    }

    private fun emitLikeAnimation() {
        likeAnimation.value = Unit
    }

    private fun increaseLikeCount() {
        replayLikeCount++
        if (replayLikeCount % 10 == 0) {
            // Only multiples of ten are emitted, which limits how often observers update during
            // rapid tapping.
            likeCount.value = replayLikeCount
        }
    }

    private fun setLikeLottieList(list: List<LottieTask<LottieComposition>>?) {
        likeLottieTaskList.value = list
    }

    private fun setLikeLottieVisible(visible: Boolean) {
        likeLottieVisible.value = visible
    }

    private fun setStartLikeVisible(visible: Boolean) {
        startLikeVisible.value = visible
    }

    private fun resetLikeCount() {
        pendingLikeCount = 0
    }

    private fun disposeLikeLottieTimer() {
        likeLottieTimer?.dispose()
        // Clearing the field lets a later startLikeLottieInterval start a new timer.
        likeLottieTimer = null
    }

    private fun createAgreementHelper(): ShoppingLiveViewerAgreementHelper {
        // Bridges the helper to this ViewModel: request info, snackbar, login, modal web view and
        // the agreement API calls. Results go back into agreementHelper, which already exists by
        // the time any callback runs.
        return ShoppingLiveViewerAgreementHelper(object :
            ShoppingLiveViewerAgreementHelper.IShoppingLiveViewerAgreementHelperViewModel {
            override val requestInfo: ShoppingLiveViewerRequestInfo
                get() = viewerRequestInfo

            override val isExpandedView: Boolean
                get() = fullDataStore.isLandscape

            override fun showSnackBar(info: ShoppingLiveViewerSnackBarInfo) {
                updateShowSnackBar(info)
            }

            override fun requestLogin() {
                startLoginIfNeeded()
            }

            override fun requestAgreementIsAccepted(tag: String) {
                // The tag passes through unchanged so the helper can match each result to the
                // request that started it.
                pageSelectedScope.requestApiWithFlow(
                    { repository.requestAgreementIsAccepted() },
                    { result -> agreementHelper.onAgreementIsAcceptedSuccess(tag, result) },
                    { error -> agreementHelper.onAgreementIsAcceptedFailure(tag, error) },
                    { error -> agreementHelper.onAgreementIsAcceptedCanceled(tag, error) })
            }

            override fun requestNoneNaverAuthTypeAgreementUpdate(
                tag: String,
                types: Array<String>,
                actionAfterAgreement: (() -> Unit)?
            ) {
                pageSelectedScope.requestApiWithFlow(
                    { repository.requestNoneNaverAuthTypeAgreementUpdate(types) },
                    {
                        agreementHelper.onNoneNaverAuthTypeAgreementSuccess(tag, types, actionAfterAgreement)
                    },
                    {
                        agreementHelper.onNoneNaverAuthTypeAgreementFailure(tag, types, actionAfterAgreement, it)
                    },
                    {
                        agreementHelper.onNoneNaverAuthTypeAgreementCanceled(tag, types, it)
                    })
            }

            override fun showModalWebView(requestInfo: ShoppingLiveViewerModalWebViewRequestInfo) {
                this@ShoppingLiveViewerReplayLikeViewModel.updateShowModalWebView(requestInfo)
            }

            fun getIsNetworkConnectedValue(): Boolean {
                return fullDataStore.isNetworkConnected
            }
        })
    }

    private fun initCollectors() {
        val dataStore = fullDataStore
        // collectLatest cancels unfinished handling of an older count when a newer one arrives,
        // and filterNotNull skips empty values.
        viewModelScope.launch {
            dataStore
                .replayCountFlow
                .filterNotNull()
                .collectLatest {
                    // 좋아요 - like count 갱신
                    it.likeCount?.toLong()?.let { count -> likeCountViewModelHelper.updateLikeCount(count) }

                    // 좋아요 - 좋아요 개수 변경으로 인한 LOTTIE 노출 간격 조정
                    startLikeLottieInterval()
                }
        }
    }

    /**
     * Each source ignores the value it emits and recomputes the full condition, so a change in any
     * input re-evaluates all inputs.
     */
    private fun initIsLikeLottieVisible() {
        // 좋아요 - 라이브 상태 갱신 -> 좋아요 lottie 노출 업데이트
        likeLottieVisible.addSource(fullDataStore.liveStatus) {
            setLikeLottieVisible(isLikeLottieVisibleCondition())
        }

        // 좋아요 - 하이라이트 상태 갱신 -> 좋아요 lottie 노출 업데이트
        likeLottieVisible.addSource(fullDataStore.highlightVisible) {
            setLikeLottieVisible(isLikeLottieVisibleCondition())
        }

        // 좋아요 - selected page 값 갱신 -> 좋아요 lottie 노출 업데이트
        likeLottieVisible.addSource(getIsPageSelectedLive()) {
            setLikeLottieVisible(isLikeLottieVisibleCondition())
        }

        // 좋아요 - 돌발퀴즈 상태 갱신 -> 좋아요 lottie 노출 업데이트
        likeLottieVisible.addSource(fullDataStore.suddenQuizStateLive) {
            setLikeLottieVisible(isLikeLottieVisibleCondition())
        }

        // 좋아요 - 다시보기 컨트롤 노출 상태 갱신 -> 좋아요 lottie 노출 업데이트
        likeLottieVisible.addSource(fullDataStore.replayControlsVisible) {
            setLikeLottieVisible(isLikeLottieVisibleCondition())
        }
    }

    /**
     * Only live status and page selection trigger a recompute here, matching the smaller condition
     * in isStartLikeVisibleCondition.
     */
    private fun initIsStartLikeVisible() {
        // 좋아요 - 라이브 상태 갱신 -> 시작 좋아요 lottie 노출 업데이트
        startLikeVisible.addSource(fullDataStore.liveStatus) {
            setStartLikeVisible(isStartLikeVisibleCondition())
        }

        // 좋아요 - selected 값 갱신 -> 시작 좋아요 lottie 노출 업데이트
        startLikeVisible.addSource(getIsPageSelectedLive()) {
            setStartLikeVisible(isStartLikeVisibleCondition())
        }
    }

    private fun initLikeClickThrottle() {
        // throttleLast keeps the last tap in each one-second window. Because pendingLikeCount
        // keeps adding up, five taps inside one window lead to a single request with count 5.
        likeClickSubject
            // 좋아요 클릭을 1초 단위로 묶어 메인 스레드에서 요청
            .throttleLast(1000, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                // The retry state is cleared before each batch so an earlier failure does not
                // carry over into this request.
                agreementHelper.resetRetryHelper()

                // 좋아요 요청 업데이트
                requestLike()
            }.addTo(disposables)
    }

    /**
     * 좋아요 LOTTIE 노출 조건 판별
     */
    private fun isLikeLottieVisibleCondition(): Boolean {
        // The lottie shows only when likes are on and no highlight, sudden quiz, quiz event or
        // replay controls are showing. A null value for replay controls counts as not visible.
        val isShow = fullDataStore
        return isShow.isLikeEnabled() &&
                !isShow.isHighlightEnabled() &&
                !isShow.isSuddenQuizShowing() &&
                !isShow.isQuizEventShowing() &&
                isShow.replayControlsVisible.value.isNotTrue()
    }

    /**
     * 시작 좋아요 LOTTIE 노출 조건 판별
     */
    private fun isStartLikeVisibleCondition(): Boolean {
        // Unlike the repeating lottie, the start lottie ignores quizzes and replay controls.
        val isShow = fullDataStore
        return isShow.isLikeEnabled() &&
                !isShow.isHighlightEnabled()
    }

    fun getIsLandscape(): LiveData<Boolean> {
        return isLandscape
    }

    fun getIsLikeLottieVisible(): LiveData<Boolean> {
        return isLikeLottieVisible
    }

    fun getIsPageSelectedLive(): LiveData<Boolean> {
        return isPageSelected
    }

    override fun onLiveInfoChanged(result: ShoppingLiveViewerLiveInfoResult) {
        // Every live info update rebuilds the list from the result, using the application context.
        setLikeLottieList(result.getLikeLottieTaskList(ShoppingLiveViewerSdkManager.getApplicationContext()))
    }

    fun getIsStartLikeVisible(): LiveData<Boolean> {
        return isStartLikeVisible
    }

    override fun onStart(owner: LifecycleOwner) {
        // Restarts only after a stop; startLikeLottieInterval still requires a known duration and
        // a nonzero like count.
        if (pendingLottieRestart) {
            startLikeLottieInterval()
            pendingLottieRestart = false
        }
    }

    override fun onStop(owner: LifecycleOwner) {
        pendingLottieRestart = true
        // The timer is disposed while stopped so no lottie events are posted in the background.
        disposeLikeLottieTimer()
    }

    override fun onPageSelectedChanged(isSelected: Boolean) {
        // The base class is updated first, before this class acts on the new selection.
        super<ShoppingLiveViewerBaseViewModel>.onPageSelectedChanged(isSelected)
        if (isSelected) {
            // Each selection subscribes the click subject and reloads the resource lottie list.
            initLikeClickThrottle()
            updateLikeLottieTaskList()
        } else {
            // 좋아요 lottie task list 초기화
            setLikeLottieList(null)

            // 좋아요 카운팅 초기화
            replayLikeCount = 0
            resetLikeCount()
            disposeLikeLottieTimer()
        }
    }

    fun onLikeClicked(areaPosition: IntArray) {
        // When likes require login and startLoginIfNeeded returns true, the tap is ignored
        // completely: nothing is logged, counted or animated.
        if (ShoppingLiveViewerSdkUiConfigsManager.isLikeNeedToLogin()
            && startLoginIfNeeded()) {
            return
        }

        // 좋아요 버튼 클릭에 대한 nClick 로그
        ShoppingLiveViewerNlogClient.sendNlogClickEvent2(
            ShoppingLiveViewerNlogClickEvent.VW_REACT_LIKE,
            areaPosition
        )

        // 좋아요 데이터 업데이트
        pendingLikeCount++
        likeClickSubject.onNext(Unit)

        // Each tap also posts a lottie event right away, on top of any timer events.
        EventBus.post(Events.ShoppingLiveLikeLottieEvent())
        EventBus.post(Unit)
        increaseLikeCount()

        // 좋아요 animation 적용
        emitLikeAnimation()
    }

    fun getAgreementHelperValue(): ShoppingLiveViewerAgreementHelper {
        return agreementHelper
    }

    /**
     * Returns the constructor argument, which is why the lazy properties that read it work during
     * init.
     */
    override val fullDataStore: IShoppingLiveViewerReplayDataStore get() {
        return dataStore
    }

    fun getLikeLottieList(): LiveData<List<LottieTask<LottieComposition>>> {
        return likeLottieListLive
    }

    fun getLikeCountFlow(): StateFlow<Long?> {
        return likeCountFlow
    }

    override fun onPlaybackPositionChanged(position: Long) {
        // Called on every position change. Once the timer is running this does nothing, so in
        // practice it only starts the timer after duration and like count become known.
        startLikeLottieInterval()
    }

    fun getLikeAnimation(): LiveData<Unit> {
        return likeAnimationLive
    }

    fun getLikeCountLive(): LiveData<Int> {
        return likeCountLive
    }

    fun getLikeLottieTaskListLive(): LiveData<List<LottieTask<LottieComposition>>> {
        return likeLottieTaskListLive
    }
}
