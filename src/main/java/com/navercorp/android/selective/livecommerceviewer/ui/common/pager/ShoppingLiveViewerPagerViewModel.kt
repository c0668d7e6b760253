package com.navercorp.android.selective.livecommerceviewer.ui.common.pager

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.navercorp.android.selective.livecommerceviewer.config.ShoppingLiveViewerSdkConfigsManager
import com.navercorp.android.selective.livecommerceviewer.config.ShoppingLiveViewerSdkUiConfigsManager
import com.navercorp.android.selective.livecommerceviewer.data.common.api.pager.ShoppingLiveViewerPagerRepository
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerFlickingDirection
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerPageResult
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerPagerRequestInfo
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerPagerResult
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerRequestInfo
import com.navercorp.android.selective.livecommerceviewer.data.common.model.retrofit.RetrofitError
import com.navercorp.android.selective.livecommerceviewer.tools.ShoppingLiveViewerType
import com.navercorp.android.selective.livecommerceviewer.tools.extension.requestApiWithFlow
import com.navercorp.android.selective.livecommerceviewer.tools.extension.toJsonObject
import com.navercorp.android.selective.livecommerceviewer.tools.logger.ShoppingLiveViewerLogger

/**
 * 라이브 뷰어 화면 - 좌우 스와이프 - 인접 라이브 정보를 requestPager API 로 요청하고, ViewPager 구성을 위한 정보를 만든다
 */
internal class ShoppingLiveViewerPagerViewModel(
    private var viewerRequestInfo: ShoppingLiveViewerRequestInfo
) : ViewModel() {
    companion object {
        private val TAG = ShoppingLiveViewerPagerViewModel::class.java.simpleName
    }

    /**
     * Only FIRST can be retried on failure. The other reasons are passed through to logging.
     */
    enum class PagerApiRequestReason {
        /** 최초 */
        FIRST,

        /** 다음 페이지 */
        NEXT,

        /** 이전 페이지 */
        PREV,

        /** pagingKey 없이 다시 요청 */
        AGAIN
    }

    private val viewerId: Long
        get() = viewerRequestInfo.viewerId

    private val viewerType: ShoppingLiveViewerType
        get() = viewerRequestInfo.viewerType

    /** 요청 결과 */
    private var pagerResult: ShoppingLiveViewerPagerResult? = null

    /** 요청 결과(리스트) 의 현재 페이지 */
    private var currentPageIndex = 0

    /** 현재 pager 리스트 */
    private var pagerList: List<PagerItemInfo>? = null

    /** 요청 결과의 viewUrl 이 원래 viewUrl 과 달라졌는지 여부 */
    private var currentViewerUrlChanged = false

    /** 스와이프 정보 API(리스트) 요청 플래그 (요청 시작 시 false, 응답 처리 후 true) */
    val isRequestInProgress get() = requestInProgress
    private var requestInProgress = false

    /** 스와이프 정보 API Repository */
    private val repository by lazy { ShoppingLiveViewerPagerRepository() }

    /** 마지막 요청 결과의 페이지 리스트 */
    private val pageResults = mutableListOf<ShoppingLiveViewerPageResult>()

    /**
     * Cleared after the first FIRST retry and never set back to true here.
     */
    private var retryFirstAllowed = true

    /** 인접 라이브를 이용해서 ViewPager 에 필요한 정보를 담은 normal/external pager */
    private val mutablePagerItems = MutableLiveData<Pair<PagerItemInfo?, PagerItemInfo?>>()
    val pagerItems: LiveData<Pair<PagerItemInfo?, PagerItemInfo?>> = mutablePagerItems

    /** 요청 실패 */
    private fun onRequestError(
        error: RetrofitError,
        reason: PagerApiRequestReason,
        pagerRequestInfo: ShoppingLiveViewerPagerRequestInfo,
        pagingKey: String?
    ) {
        // API 요청 플래그 Off
        requestInProgress = true

        ShoppingLiveViewerLogger.e(
            TAG,
            "API 응답(실패) : v1/video-pager/{id} - $TAG > requestPager() : \n" +
                    "(1) 요청데이터 : viewerId:$viewerId > reason:$reason > pagerRequestInfo=${pagerRequestInfo.toJsonObject()} > pagingKey:$pagingKey \n" +
                    "(2) 응답에러 : errorCode=${error.errorCode}, message=${error.message}",
            error.throwable
        )

        // The retry starts over with no paging key.
        if (this.shouldRetryFirst(error, reason = reason)) {
            // 인접 라이브(최초) 재요청
            this.requestPager(
                reason = PagerApiRequestReason.FIRST,
                pagingKey = null
            )
            // 인접 라이브(최초) 재요청 플래그 Off
            retryFirstAllowed = false
        }
    }

    /** 요청 성공 */
    private fun onRequestSuccess(
        reason: PagerApiRequestReason,
        response: ShoppingLiveViewerPagerResult,
        pagerRequestInfo: ShoppingLiveViewerPagerRequestInfo,
        pagingKey: String?
    ) {
        // API 요청 플래그 Off
        requestInProgress = true

        val viewerRequestInfo = this.viewerRequestInfo
        this.pagerResult = response
        this.pageResults.clear()
        this.pageResults.addAll(response.getList(viewerRequestInfo))
        // prevSize entries come before the viewer that was requested, so the current page sits
        // right after them. For example, prevSize 2 puts the current page at index 2, with indexes
        // 0 and 1 as previous pages.
        this.currentPageIndex = response.getPrevSize()
        // This must run after pageResults is refilled and before makePagerItems, so the pager
        // items are built from the external-link versions of the pages.
        this.makeExternalUrlPagerList()

        var viewerIdPosition = 0
        var viewerIdListString = ""
        // This builds a debug line such as "현재(2)type,recommend,id", marking the entry at
        // currentPageIndex.
        this.pageResults.forEach { pageResult ->
            if (viewerIdPosition == this.currentPageIndex) {
                viewerIdListString += "현재"
            }

            viewerIdListString += "($viewerIdPosition)" +
                    "${pageResult.getViewerType()}," +
                    "${pageResult.recommend}," +
                    "${pageResult.id} "

            viewerIdPosition++
        }

        ShoppingLiveViewerLogger.reportDebug(
            TAG,
            "API 응답(성공) : v1/video-pager/{id} - $TAG > requestPager() : \n" +
                    "(1) 요청데이터 : viewerId:$viewerId > reason:$reason > pagerRequestInfo:${pagerRequestInfo.toJsonObject()} > pagingKey:$pagingKey \n" +
                    "(2) 응답데이터 : hasPrevKey:${response.hasPrevKey()} > hasNextKey:${response.hasNextKey()} > " +
                    "viewerIdListString:$viewerIdListString > response:${response.toJsonObject()}"
        )

        // This is set before makePagerItems, so the items built from this response read it once
        // and reset it.
        this.currentViewerUrlChanged = response.isCurrentViewerUrlChanged(currentViewerRequestInfo = viewerRequestInfo)

        // 뷰어정보
        this.makePagerItems(currentPageIndex = this.currentPageIndex)
    }

    /**
     * 인접 라이브 API 요청
     *
     * @param reason final(최초, 다음페이지, 이전페이지), viewModel 내에서 reason 변경하며 재호출
     * @param pagingKey null or 다음/이전 페이지 요청을 위한 key
     */
    private fun requestPager(
        reason: PagerApiRequestReason, // 요청 이유
        pagingKey: String? // 다음/이전 페이지 요청 시 null이 아닌 값이 전달.
    ) {
        // requestPagerInfo
        val viewerRequestInfo = this.viewerRequestInfo
        val originRequestPagerInfo = ShoppingLiveViewerPagerRequestInfo.makePagerRequestInfo(
            viewerRequestInfo = viewerRequestInfo
        )
        // Each field missing from the request info falls back to viewerRequestInfo or the UI
        // config. referrerKey is derived using the same fallback referrerType.
        val requestPagerInfo = originRequestPagerInfo.copy(
            id = originRequestPagerInfo.id ?: viewerRequestInfo.viewerId,
            videoType = originRequestPagerInfo.videoType ?: ShoppingLiveViewerPagerRequestInfo.getVideoType(viewerRequestInfo.isShortClip),
            sortType = originRequestPagerInfo.sortType ?: ShoppingLiveViewerSdkUiConfigsManager.swipeSortType,
            pagerType = originRequestPagerInfo.pagerType ?: ShoppingLiveViewerSdkUiConfigsManager.swipePagerType,
            referrerType = originRequestPagerInfo.referrerType ?: ShoppingLiveViewerSdkUiConfigsManager.swipeReferrerType,
            referrerKey = ShoppingLiveViewerPagerRequestInfo.getRefererKey(
                originRequestPagerInfo.referrerKey,
                originRequestPagerInfo.referrerType ?: ShoppingLiveViewerSdkUiConfigsManager.swipeReferrerType
            ),
            pagingKey = pagingKey
        )

        // API 요청 플래그 On
        this.requestInProgress = false
        this.viewModelScope.requestApiWithFlow(
            action = {
                this.postPagerItems(Pair(null, null))
                // request
                this.repository.requestPager(
                    id = requestPagerInfo.id!!,
                    videoType = requestPagerInfo.videoType!!,
                    referrerType = requestPagerInfo.referrerType!!,
                    referrerKey = requestPagerInfo.referrerKey,
                    sortType = requestPagerInfo.sortType!!,
                    pagerType = requestPagerInfo.pagerType!!,
                    pagingKey = pagingKey
                )
            },
            onSuccess = { response ->
                this.onRequestSuccess(
                    reason = reason,
                    response = response,
                    pagerRequestInfo = requestPagerInfo,
                    pagingKey = pagingKey
                )
            },
            onFailure = { error ->
                this.onRequestError(
                    error = error,
                    reason = reason,
                    pagerRequestInfo = requestPagerInfo,
                    pagingKey = pagingKey
                )
            },
            onCancel = { error ->
                ShoppingLiveViewerLogger.d(
                    TAG,
                    "API 응답(취소) : v1/video-pager/{id} - $TAG > requestPager() : \n" +
                            "(1) 요청데이터 : viewerId:$viewerId > reason:$reason > pagerRequestInfo=${requestPagerInfo.toJsonObject()} > pagingKey:$pagingKey \n" +
                            "(2) 응답에러 : errorCode=${error.errorCode}, message=${error.message}"
                )
            }
        )
    }

    private fun postPagerItems(pagerItems: Pair<PagerItemInfo?, PagerItemInfo?>?) {
        // This uses setValue, not postValue, so callers must be on the main thread. Observers
        // receive the pair synchronously.
        this.mutablePagerItems.value = pagerItems
    }

    /**
     * 인접 라이브(최초) 재요청 해야하는지 여부 확인
     */
    private fun shouldRetryFirst(
        error: RetrofitError,
        reason: PagerApiRequestReason
    ): Boolean {
        // Only a FIRST request that fails with a pager API error is retried, and only while
        // retryFirstAllowed is true. The retry clears it, so FIRST is retried at most once.
        return reason == PagerApiRequestReason.FIRST &&
                error.isPagerApiError() &&
                retryFirstAllowed
    }

    /**
     * 외부 뷰어인 경우 external link url 이 적용된 페이지 리스트로 바꾼다
     */
    private fun makeExternalUrlPagerList() {
        // For a non-external viewer the list is left unchanged.
        if (ShoppingLiveViewerSdkConfigsManager.isExternalViewer() == false) {
            return
        }

        val externalServiceId = ShoppingLiveViewerSdkConfigsManager.externalServiceId
        var externalLinkUrlListString = ""
        // Each page is replaced by its external-link version, keeping the same order and indexes.
        val externalLinkUrlPagerList = this.pageResults.mapIndexed { index, pageResult ->
            pageResult.makeExternalUrlPageResult(externalServiceId).apply {
                externalLinkUrlListString += "($index)" +
                        "${this.linkUrl} "
            }
        }
        this.pageResults.clear()
        this.pageResults.addAll(externalLinkUrlPagerList)

        ShoppingLiveViewerLogger.reportDebug(
            TAG,
            "$TAG > makeExternalUrlPagerListIfSolution, viewerId:$viewerId, " +
                    "externalServiceId:${externalServiceId}, externalLinkUrlListString:$externalLinkUrlListString"
        )
    }

    /**
     * 인접 라이브를 이용해서 ViewPager 에 필요한 정보를 담은 pager 정보를 생성
     *
     * @param currentPageIndex 현재 페이지
     */
    private fun makePagerItems(currentPageIndex: Int) {
        val currentPagerList = this.pagerList
        val currentViewerRequestInfo = this.viewerRequestInfo
        // getOrNull returns null at the edges. At index 0 there is no previous item, and at the
        // last index there is no next item.
        val prevPageResult: ShoppingLiveViewerPageResult? = this.pageResults.getOrNull(currentPageIndex - 1)
        val nextPageResult: ShoppingLiveViewerPageResult? = this.pageResults.getOrNull(currentPageIndex + 1)

        val currentTimeMillis = System.currentTimeMillis()
        // The flag is consumed here. It is read into a local and cleared, so only one build ever
        // sees true.
        val currentViewerUrlChanged = this.currentViewerUrlChanged
        if (currentViewerUrlChanged) {
            this.currentViewerUrlChanged = false
        }

        // Each side receives the id of the opposite neighbour. Prev and next get different offsets
        // from the same base time.
        val prevPagerItem = prevPageResult?.makePagerItemInfo(
            isCurrentViewerUrlChanged = currentViewerUrlChanged,
            currentPagerList = currentPagerList,
            pagerItemIdForFilter = nextPageResult?.id,
            candidateForPagerItemId = currentTimeMillis + 100,
            currentViewerRequestInfo = currentViewerRequestInfo,
            vid = prevPageResult.vid
        )
        val nextPagerItem = nextPageResult?.makePagerItemInfo(
            isCurrentViewerUrlChanged = currentViewerUrlChanged,
            currentPagerList = currentPagerList,
            pagerItemIdForFilter = prevPageResult?.id,
            currentViewerRequestInfo = currentViewerRequestInfo,
            vid = nextPageResult.vid,
            candidateForPagerItemId = currentTimeMillis + 200
        )

        ShoppingLiveViewerLogger.reportDebug(
            TAG,
            "$TAG > makePagerItems() > viewerId:${viewerId} > currentPageIndex:${currentPageIndex} > " +
                    "currentPagerList:${currentPagerList} > prev:${prevPagerItem?.viewerId} > next:${nextPagerItem?.viewerId}"
        )
        this.postPagerItems(Pair(prevPagerItem, nextPagerItem))
    }

    /**
     * 현재 viewerId 의 position 을 찾는다.
     *
     * @param direction 기준 viewerId 의 다음 페이지인지, 이전 페이지인지 구분
     */
    private fun findCurrentPageIndex(direction: ShoppingLiveViewerFlickingDirection): Int {
        // This changes currentPageIndex itself, not just a copy. UP moves it back by one, DOWN
        // moves it forward by one, and any other direction leaves it unchanged and logs an error.
        return when (direction) {
            ShoppingLiveViewerFlickingDirection.UP -> {
                --currentPageIndex
            }
            ShoppingLiveViewerFlickingDirection.DOWN -> {
                ++currentPageIndex
            }
            else -> {
                ShoppingLiveViewerLogger.e(TAG, "$TAG > findCurrentPageIndex error > viewerId:$viewerId > direction:$direction")
                currentPageIndex
            }
        }
    }

    /**
     * 좌우 스와이프 시점에 호출
     * 1. 현재 API 요청정보에 따라 API 재요청이 필요한지 여부 확인
     * 2. 현재 position 과 전체 리스트를 기준으로 ViewPager 에 필요한 양쪽 인접라이브 정보를 만든다
     */
    fun checkSwipe(
        currentPagerList: List<PagerItemInfo>, // 현재 pager 리스트
        currentViewerRequestInfo: ShoppingLiveViewerRequestInfo, // 현재 요청 정보
        flickingDirection: ShoppingLiveViewerFlickingDirection // 스와이프 방향
    ) {
        // These are stored before any early return, so later builds and requests use the latest
        // request info and pager list.
        this.viewerRequestInfo = currentViewerRequestInfo
        this.pagerList = currentPagerList
        ShoppingLiveViewerLogger.reportDebug(TAG, "$TAG > checkSwipe > viewerId:$viewerId > viewerType:$viewerType > direction:$flickingDirection")

        // 현재 요청 정보에 따라 API 요청이 필요한지 여부 확인
        if (
            currentViewerRequestInfo.isRelatedLive ||
            ShoppingLiveViewerSdkUiConfigsManager.isSwipeEnable() == false // pagerApi Request 스와이프 무시
        ) {
            // No request is made for a related live or when swipe is disabled. The flag is set to
            // true, the same value a finished response leaves.
            this.requestInProgress = true
            return
        }

        // 최초 요청인지 여부 체크
        val pagerResult = this.pagerResult
        // With no result yet, the direction is ignored and the first page set is requested.
        if (pagerResult == null) {
            this.requestPager(PagerApiRequestReason.FIRST, null)
            return
        }

        // 현재 페이지 위치 확인
        val currentPageIndex = this.findCurrentPageIndex(flickingDirection)

        // 이전/다음 페이지 key 찾기
        val prevPagingKey = pagerResult.prevPager?.pagingKey
        val nextPagingKey = pagerResult.nextPager?.pagingKey

        // 이전/다음 페이지 요청 체크
        val prevPage = currentPageIndex == 0
        // For example, with 5 results, index 4 is the last page. With a next key it requests NEXT;
        // without one it requests AGAIN with no paging key.
        val nextPage = currentPageIndex == (pageResults.size - 1)
        val requestPrev = prevPagingKey != null && prevPage
        val requestNext = nextPagingKey != null && nextPage
        // Reaching an edge with no key to extend that side triggers a fresh request without a
        // paging key.
        val requestFirm = (prevPagingKey == null && prevPage) || (nextPagingKey == null && nextPage)

        // 필요하다면 이전/다음 페이지 API 를 요청한다.
        if (requestPrev) {
            // Previous is checked before next. When the list has one page, index 0 is both edges,
            // so PREV wins if its key exists.
            this.requestPager(PagerApiRequestReason.PREV, prevPagingKey)
        } else if (requestNext) {
            this.requestPager(PagerApiRequestReason.NEXT, nextPagingKey)
        } else if (requestFirm) {
            this.requestPager(PagerApiRequestReason.AGAIN, null)
        } else {
            // 뷰어정보
            this.makePagerItems(
                currentPageIndex = currentPageIndex
            )
        }
    }

    override fun onCleared() {
        // This releases the pager list reference when the ViewModel is cleared.
        pagerList = null
        super.onCleared()
    }
}
