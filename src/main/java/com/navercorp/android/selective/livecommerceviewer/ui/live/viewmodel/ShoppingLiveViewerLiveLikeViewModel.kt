/*
 * Batches like clicks and sends them as one request, and keeps the like count, the like button's
 * visibility and the like animation lists for one live page. Each click raises pendingLikeCount
 * and pushes into likeClickSubject. After the page is first selected, a throttleLast stream on
 * that subject calls requestLike at most once per LIKE_REQUEST_INTERVAL. requestLike sends the
 * batched count and then clears it. The total that the API returns and the counts that the socket
 * pushes both go through likeCountViewModelHelper into socketLikeCountFlow. Button and effect
 * visibility follow the data store's live status, and the resource animation list exists only
 * while the page is selected.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.live.viewmodel

import androidx.lifecycle.asFlow
import androidx.lifecycle.viewModelScope
import com.airbnb.lottie.LottieComposition
import com.airbnb.lottie.LottieTask
import com.navercorp.android.selective.livecommerceviewer.R
import com.navercorp.android.selective.livecommerceviewer.config.ShoppingLiveViewerSdkManager
import com.navercorp.android.selective.livecommerceviewer.config.ShoppingLiveViewerSdkUiConfigsManager
import com.navercorp.android.selective.livecommerceviewer.data.common.model.liveinforesult.ShoppingLiveViewerLiveInfoResult
import com.navercorp.android.selective.livecommerceviewer.data.live.ShoppingLiveViewerLiveRepository
import com.navercorp.android.selective.livecommerceviewer.tools.ace.ShoppingLiveViewerNlogClickEvent
import com.navercorp.android.selective.livecommerceviewer.tools.ace.ShoppingLiveViewerNlogClient
import com.navercorp.android.selective.livecommerceviewer.tools.eventbus.EventBus
import com.navercorp.android.selective.livecommerceviewer.tools.eventbus.Events
import com.navercorp.android.selective.livecommerceviewer.tools.extension.addTo
import com.navercorp.android.selective.livecommerceviewer.tools.extension.isInOneToTwentyRange
import com.navercorp.android.selective.livecommerceviewer.tools.extension.loadLottieFromStringArray
import com.navercorp.android.selective.livecommerceviewer.tools.extension.requestApiWithFlow
import com.navercorp.android.selective.livecommerceviewer.tools.extension.toJsonString
import com.navercorp.android.selective.livecommerceviewer.tools.logger.ShoppingLiveViewerLogger
import com.navercorp.android.selective.livecommerceviewer.tools.socket.ShoppingLiveViewerSocketListener
import com.navercorp.android.selective.livecommerceviewer.ui.common.base.ShoppingLiveViewerBaseViewModel
import com.navercorp.android.selective.livecommerceviewer.ui.common.like.ShoppingLiveViewerLikeCountViewModelHelper
import com.navercorp.android.selective.livecommerceviewer.ui.datastore.IShoppingLiveViewerLiveDataStore
import com.navercorp.android.selective.livecommerceviewer.ui.datastore.IShoppingLiveViewerLiveDataUpdateListener
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.subjects.PublishSubject
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import java.util.concurrent.TimeUnit

/**
 * 라이브 시청시 좋아요 기능을 담당하는 뷰모델입니다.
 *
 * It is a data update listener of the live data store; the live view model hands the chat
 * socket's events to every such listener that is also a socket listener, so the like counts the
 * socket pushes arrive in [onLikeCountChanged].
 */
internal class ShoppingLiveViewerLiveLikeViewModel(
    private val dataStore: IShoppingLiveViewerLiveDataStore
) : ShoppingLiveViewerBaseViewModel(),
    IShoppingLiveViewerLiveDataUpdateListener,
    ShoppingLiveViewerSocketListener {

    companion object {
        private val TAG = ShoppingLiveViewerLiveLikeViewModel::class.java.simpleName
        /**
         * Window of throttleLast in initLikeClickThrottle. For example, five clicks inside one
         * 1000 ms window give one requestLike call with pendingLikeCount = 5 at the window's end.
         */
        private const val LIKE_REQUEST_INTERVAL = 1000L
    }

    /**
     * Created on the first like request, not when the view model is built.
     */
    private val repository by lazy { ShoppingLiveViewerLiveRepository() }

    /**
     * Read from the data store's requestInfo on first use and fixed after that.
     */
    private val liveId by lazy { dataStore.requestInfo.liveId }

    /**
     * Single holder of the like count, written by both the socket path (onLikeCountChanged) and
     * the API path (requestLike).
     */
    private val likeCountViewModelHelper = ShoppingLiveViewerLikeCountViewModelHelper()

    // 좋아요 - 소켓과 좋아요 API 가 알려준 좋아요 수
    val socketLikeCountFlow: StateFlow<Long?> = likeCountViewModelHelper.likeCount

    /**
     * With extraBufferCapacity = 1, tryEmit in onLikeClicked returns at once without suspending;
     * with no collector the emission is simply dropped, since there is no replay.
     */
    private val likeClicks = MutableSharedFlow<Unit>(extraBufferCapacity = 1)

    // 좋아요 - 좋아요 버튼 클릭 (버튼 애니메이션 재시작)
    val likeClickFlow: SharedFlow<Unit> = likeClicks

    /**
     * Starts false and stays false until the live status collection in init sees an on-air status.
     */
    private val startLikeVisible = MutableStateFlow(false)

    // 좋아요 - 시작 좋아요 버튼 노출 여부 (방송 중에만)
    val startLikeVisibleFlow: StateFlow<Boolean> = startLikeVisible

    // 좋아요 - 라이브 정보로부터 넘어온 LOTTIE 리스트
    private val likeLottieTasks = MutableStateFlow<List<LottieTask<LottieComposition>>?>(null)

    // 좋아요 - 리소스에서 불러온 LOTTIE 리스트
    private val likeLottieTasksOut = MutableStateFlow<List<LottieTask<LottieComposition>>?>(null)

    /**
     * Null until the first live status arrives, then the same on-air value as startLikeVisible.
     */
    private val likeLottieVisible = MutableStateFlow<Boolean?>(null)

    /**
     * Clicks before the page is selected have no subscriber; their pendingLikeCount increments go
     * out with the next throttled request.
     */
    private val likeClickSubject: PublishSubject<Unit> by lazy { PublishSubject.create() }

    /**
     * Clicks not yet sent. It is cleared by requestLike whether or not the request goes out, and
     * also when the page is deselected.
     */
    private var pendingLikeCount: Int = 0

    /**
     * Makes the throttle subscription happen once, even though onPageSelectedChanged(true) can run
     * many times; the subscription lives in disposables.
     */
    private var isLikeClickThrottleStarted = false

    override val fullDataStore: IShoppingLiveViewerLiveDataStore
        get() = dataStore

    init {
        // Registers this view model with the data store so that onLiveInfoUpdated and
        // onPageSelectedChanged are called.
        registerDataUpdateListener()
        // The like button and the like effects show while the live is on air.
        viewModelScope.launch {
            // asFlow turns the LiveData into a flow inside viewModelScope. A null status counts as
            // not on air, which hides both the button and the effects.
            dataStore.liveStatusLive.asFlow().collect { status ->
                val isOnAir = status?.isLiveOnAir == true
                startLikeVisible.value = isOnAir
                likeLottieVisible.value = isOnAir
            }
        }
    }

    /**
     * 좋아요 API 를 요청하는 함수
     */
    private fun requestLike() {
        // The batch is taken now and cleared below whatever happens, so a failed batch is not
        // sent again.
        val count = pendingLikeCount
        // The live's current status (liveStatus is the one before it).
        val status = dataStore.liveStatusLive.value
        // Nothing is sent when the count fails isInOneToTwentyRange or the live status is still
        // null. The count is still reset at the end of the method.
        if (count.isInOneToTwentyRange() && status != null) {
            val logMsg = "liveId=$liveId, count=$count, status=$status"
            // Runs in pageSelectedScope and passes separate success, failure and cancel handlers;
            // the last two only log.
            pageSelectedScope.requestApiWithFlow(
                { repository.requestLike(liveId = liveId, count = count, status = status.toString()) },
                {
                    ShoppingLiveViewerLogger.reportDebug(
                        tag = TAG,
                        message = "API 응답(성공) : v1/broadcast/{id}/like - $TAG > requestLike() : \n" +
                            "(1) 요청데이터 : $logMsg \n" +
                            "(2) 응답데이터 : response=${it.toJsonString()}"
                    )
                    // A null totalLikeCount in the response leaves the current count unchanged.
                    it.totalLikeCount?.let { total -> likeCountViewModelHelper.updateLikeCount(total, false) }
                },
                {
                    ShoppingLiveViewerLogger.reportRetrofitError(
                        tag = TAG,
                        message = "API 응답(실패) : v1/broadcast/{id}/like - $TAG > requestLike() : \n" +
                            "(1) 요청데이터 : $logMsg \n" +
                            "(2) 응답에러 : errorCode=${it.errorCode}, message=${it.message}",
                        t = it.throwable
                    )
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
        // Runs on every call, including when the request was skipped above.
        pendingLikeCount = 0
    }

    private fun initLikeClickThrottle() {
        if (isLikeClickThrottleStarted) return
        isLikeClickThrottleStarted = true
        // throttleLast emits the last click at the end of each window. observeOn moves requestLike
        // to the main thread, so pendingLikeCount is read and cleared there.
        likeClickSubject
            .throttleLast(LIKE_REQUEST_INTERVAL, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { requestLike() }
            .addTo(disposables)
    }

    fun onLikeClicked(areaPosition: IntArray) {
        // When likes need a login and startLoginIfNeeded returns true, the click is dropped: no
        // log, no count, no animation.
        if (ShoppingLiveViewerSdkUiConfigsManager.isLikeNeedToLogin() && startLoginIfNeeded()) {
            return
        }
        ShoppingLiveViewerNlogClient.sendNlogClickEvent2(
            ShoppingLiveViewerNlogClickEvent.VW_REACT_LIKE,
            areaPosition
        )
        // Incremented before onNext so that the throttled request that this click triggers
        // includes it.
        pendingLikeCount++
        likeClickSubject.onNext(Unit)
        // The EventBus post and the flow emission below both drive the click animations.
        EventBus.post(Events.ShoppingLiveLikeLottieEvent())
        likeClicks.tryEmit(Unit)
    }

    override fun onLikeCountChanged(likeCount: Long) {
        // Socket counts go into the same helper that the API total updates.
        likeCountViewModelHelper.updateLikeCount(likeCount)
    }

    override fun onLiveInfoUpdated(value: ShoppingLiveViewerLiveInfoResult, isFirst: Boolean, from: String) {
        // Replaced on every live info update; the application context passed in may be null.
        likeLottieTasks.value = value.getLikeLottieTaskList(ShoppingLiveViewerSdkManager.getApplicationContext())
    }

    override fun onPageSelectedChanged(value: Boolean) {
        // The base class handling runs first.
        super<ShoppingLiveViewerBaseViewModel>.onPageSelectedChanged(value)
        if (value) {
            // Starts batching only when the page is first selected; clicks before that only add to
            // pendingLikeCount.
            initLikeClickThrottle()
            likeLottieTasksOut.value =
                ShoppingLiveViewerSdkManager.getApplicationContext()?.loadLottieFromStringArray(R.array.shopping_live_like_lottie_list)
        } else {
            // Leaving the page drops the resource animations and any unsent clicks.
            likeLottieTasksOut.value = null
            pendingLikeCount = 0
        }
    }

    /**
     * Same flow as socketLikeCountFlow, under another name.
     */
    fun getLikeCountChangeFlowPublic(): StateFlow<Long?> = socketLikeCountFlow

    fun getLikeLottieTasksFlow(): StateFlow<List<LottieTask<LottieComposition>>?> = likeLottieTasks

    fun getLikeLottieTasksOutFlow(): StateFlow<List<LottieTask<LottieComposition>>?> = likeLottieTasksOut

    fun getLikeLottieVisibleFlow(): StateFlow<Boolean?> = likeLottieVisible
}
