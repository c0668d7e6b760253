/*
 * Runs the search results screen, which has a Live tab and a short-clip tab. search and
 * searchByTabPosition take a query and do four things: they emit a show-layout event, store the
 * query, save it as a recent keyword, and call requestSearch. requestSearch builds a paging source
 * info object whose callbacks turn raw results into items and update viewStatus. It then assigns
 * that object to one of two MutableLiveData, and switchMap turns the new value into a fresh
 * PagedList from the repository. Clicking an item emits a new request info on requestInfo.
 * onTabSelected reuses the stored searchQuery, so it does nothing until a search has run.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common.search

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.switchMap
import androidx.lifecycle.viewModelScope
import androidx.paging.PagedList
import com.navercorp.android.selective.livecommerceviewer.config.ShoppingLiveViewerSdkConfigsManager
import com.navercorp.android.selective.livecommerceviewer.data.common.api.search.ShoppingLiveViewerSearchPagingSourceInfo
import com.navercorp.android.selective.livecommerceviewer.data.common.api.search.ShoppingLiveViewerSearchRepository
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerRequestInfo
import com.navercorp.android.selective.livecommerceviewer.data.common.model.search.ShoppingLiveViewerLiveSearchResult
import com.navercorp.android.selective.livecommerceviewer.data.common.model.search.ShoppingLiveViewerShortClipSearchResult
import com.navercorp.android.selective.livecommerceviewer.data.nlog.ShoppingLiveViewerNlogEvtShpContentsParamCustom
import com.navercorp.android.selective.livecommerceviewer.tools.ace.ShoppingLiveViewerNlogClickEvent
import com.navercorp.android.selective.livecommerceviewer.tools.ace.ShoppingLiveViewerNlogClient
import com.navercorp.android.selective.livecommerceviewer.tools.extension.getOrNull
import com.navercorp.android.selective.livecommerceviewer.tools.extension.requestApiWithFlow
import com.navercorp.android.selective.livecommerceviewer.tools.logger.ShoppingLiveViewerLogger
import com.navercorp.android.selective.livecommerceviewer.ui.common.recyclerview.ShoppingLiveViewerItem
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

/**
 * 탐색 탭 > 검색결과 화면 > ViewModel
 */
class ShoppingLiveViewerSearchResultViewModel(val viewerRequestInfo: ShoppingLiveViewerRequestInfo) :
    ViewModel() {

    /**
     * The order of tabs defines the position mapping used by searchByTabPosition: position 0 is
     * LIVE and position 1 is SHORT_CLIP.
     */
    companion object {
        private val TAG = ShoppingLiveViewerSearchResultViewModel::class.java.simpleName
        private val tabs = listOf(ShoppingLiveViewerSearchTab.LIVE, ShoppingLiveViewerSearchTab.SHORT_CLIP)
        val tabList: List<ShoppingLiveViewerSearchTab>
            get() = tabs
        val logTag: String
            get() = TAG
    }

    /**
     * The repository is created on first use and shared by recent-keyword saving and paged result
     * loading.
     */
    private val repository: ShoppingLiveViewerSearchRepository by lazy { ShoppingLiveViewerSearchRepository() }

    /**
     * 내부 변수: 검색어
     */
    var searchQuery: String? = null

    /**
     * 내부 변수: 숏클립 탭 선택 여부
     */
    var shortClipSelected: Boolean? = null

    /**
     * 외부 이벤트: 검색 결과 재생
     */
    private val mutableRequestInfo = MutableSharedFlow<ShoppingLiveViewerRequestInfo>()
    /**
     * The flow has no replay, so a link event emitted while nothing is collecting is not delivered
     * later.
     */
    val requestInfo: SharedFlow<ShoppingLiveViewerRequestInfo> = mutableRequestInfo

    /**
     * 내부 이벤트: 화면 상태 변경
     */
    private val mutableViewStatus =
        MutableStateFlow(ShoppingLiveViewerSearchResultViewStatus.LOADING)
    /**
     * Starts at LOADING. StateFlow ignores a value equal to the current one, so setting the same
     * status twice notifies collectors once.
     */
    val viewStatus: StateFlow<ShoppingLiveViewerSearchResultViewStatus> = mutableViewStatus

    /**
     * 내부 이벤트: Live 검색 결과
     */
    private val mutableLiveSearchInfo: MutableLiveData<ShoppingLiveViewerSearchPagingSourceInfo> =
        MutableLiveData()

    /**
     * switchMap drops the previous PagedList source whenever a new search info is set, so only the
     * latest Live search feeds this list.
     */
    val searchLiveItems: LiveData<PagedList<ShoppingLiveViewerItem<*>>> =
        mutableLiveSearchInfo.switchMap { fetchSearchItems(it) }

    /**
     * 내부 이벤트: 숏클립 검색 결과
     */
    private val mutableShortClipSearchInfo: MutableLiveData<ShoppingLiveViewerSearchPagingSourceInfo> =
        MutableLiveData()

    /**
     * Each tab has its own LiveData, so a short-clip search leaves the Live list untouched, and
     * the reverse.
     */
    val searchShortClipItems: LiveData<PagedList<ShoppingLiveViewerItem<*>>> =
        mutableShortClipSearchInfo.switchMap { fetchSearchItems(it) }

    /**
     * 내부 이벤트: 키보드 표시/미표시
     */
    private val mutableKeyboardVisible = MutableSharedFlow<Boolean>()
    val keyboardVisible: SharedFlow<Boolean> = mutableKeyboardVisible

    /**
     * 내부 이벤트: 검색 결과 화면 표시
     */
    private val mutableShowLayout = MutableSharedFlow<Unit>()
    val showLayoutSearchResult: SharedFlow<Unit> = mutableShowLayout

    /**
     * 탭 선택 처리
     *
     * @param tabName 탭 이름
     */
    fun onTabSelected(tabName: String) {
        // Does nothing if no search has run. Any tab name other than SHORT_CLIP's tabName reruns
        // the stored query as a Live search.
        searchQuery?.let { requestSearch(it, tabName == ShoppingLiveViewerSearchTab.SHORT_CLIP.tabName) }
    }

    /**
     * 키보드 표시
     *
     * @param visible 키보드 표시/미표시 여부
     */
    private fun updateIsKeyBoardVisible(visible: Boolean) {
        // emit is suspending, so it runs in viewModelScope and the caller does not wait for it.
        viewModelScope.launch {
            mutableKeyboardVisible.emit(visible)
        }
    }

    /**
     * 별도 화면에서 열리는 링크를 처리하는 공용 핸들러
     * UI 아이템 타입에 따라 적절한 링크를 가져와 화면 전환을 수행합니다.
     */
    private fun onClickSearchItem(item: ShoppingLiveViewerItem<*>) {
        // Only the two search item types carry a link. Any other item yields null, so the click
        // only produces the debug log.
        val targetUrl = when (item) {
            is ShoppingLiveViewerSearchLiveItem -> item.linkUrl
            is ShoppingLiveViewerSearchShortClipItem -> item.linkUrl
            else -> null
        }
        ShoppingLiveViewerLogger.reportDebug(
            TAG,
            "$TAG > onClickLive > linkUrl:$targetUrl > ${viewerRequestInfo.getViewerInfoString()}"
        )
        targetUrl?.let { updateChangeViewer(it) }
    }

    /**
     * 화면 상태 변경
     *
     * @param status 상태
     */
    private fun setViewStatus(status: ShoppingLiveViewerSearchResultViewStatus) {
        mutableViewStatus.value = status
    }

    /**
     * 외부 이벤트: 검색 결과 재생
     *
     * @param url 검색 결과 URL
     */
    private fun updateChangeViewer(url: String?) {
        // A null or blank url logs an error and emits nothing, so no viewer change is requested.
        if (!url.isNullOrBlank()) {
            viewModelScope.launch {
                mutableRequestInfo.emit(ShoppingLiveViewerRequestInfo(url))
            }
        } else {
            ShoppingLiveViewerLogger.logError(TAG, "$TAG > updateChangeViewer url error > url:$url")
        }
    }

    /**
     * 검색 요청
     *
     * @param query 검색어
     * @param requestShortClip 숏클립 요청
     */
    private fun requestSearch(query: String, requestShortClip: Boolean) {
        // Records which tab was searched last before the load starts.
        shortClipSelected = requestShortClip
        updateIsKeyBoardVisible(false)
        // The callbacks below run later, during paging loads. Each one captures requestShortClip
        // from this call, not the current shortClipSelected value.
        val pagingSourceInfo = ShoppingLiveViewerSearchPagingSourceInfo(
            scope = viewModelScope,
            query = query,
            isShortClip = requestShortClip,
            convertDataToItem = { data ->
                if (requestShortClip) {
                    (data as? ShoppingLiveViewerShortClipSearchResult)
                        ?.convertToShoppingLiveViewerItems { item -> onClickSearchItem(item) } ?: emptyList()
                } else {
                    (data as? ShoppingLiveViewerLiveSearchResult)
                        ?.convertToShoppingLiveViewerItems { item -> onClickSearchItem(item) } ?: emptyList()
                }
            },
            showSearchResultView = { isEmpty ->
                when {
                    // Switches to EMPTY when the page loader reports no results; otherwise it
                    // shows the result contents.
                    isEmpty -> setViewStatus(ShoppingLiveViewerSearchResultViewStatus.EMPTY)
                    else -> setViewStatus(ShoppingLiveViewerSearchResultViewStatus.SEARCH_RESULT_CONTENTS)
                }
            },
            showLoadingView = { setViewStatus(ShoppingLiveViewerSearchResultViewStatus.LOADING) },
            onLoadFailed = { setViewStatus(ShoppingLiveViewerSearchResultViewStatus.ERROR) }
        )
        // Only the LiveData for the requested tab is updated, which starts a new load through its
        // switchMap.
        if (requestShortClip) {
            setShortClipSearchInfo(pagingSourceInfo)
        } else {
            setLiveSearchInfo(pagingSourceInfo)
        }
    }

    /**
     * 외부 이벤트: Live 검색 결과
     *
     * @param searchInfo 검색 정보
     */
    private fun setLiveSearchInfo(searchInfo: ShoppingLiveViewerSearchPagingSourceInfo) {
        mutableLiveSearchInfo.value = searchInfo
    }

    /**
     * 외부 이벤트: 숏클립 검색 결과
     *
     * @param searchInfo 검색 정보
     */
    private fun setShortClipSearchInfo(searchInfo: ShoppingLiveViewerSearchPagingSourceInfo) {
        mutableShortClipSearchInfo.value = searchInfo
    }

    /**
     * 최근 검색어 저장
     *
     * @param query 검색어
     */
    private fun requestRecentKeywordSave(query: String) {
        // search already rejects null and empty queries; this line also skips whitespace-only
        // queries such as "  ".
        if (query.isBlank()) return
        // Saving happens only for logged-in users. Success, failure and cancel are only logged,
        // and none of them affects the search that follows.
        if(ShoppingLiveViewerSdkConfigsManager.isLoggedIn()) {
            viewModelScope.requestApiWithFlow(
                action = { repository.saveRecentKeyword(query) },
                onSuccess = {
                    ShoppingLiveViewerLogger.reportDebug(
                        logTag,
                        "API 응답(성공) : $logTag > requestRecentKeywordSave() : "
                                + "\n(1) 요청데이터 : 저장할 최근검색어 query = $query "
                                + "\n(2) 응답데이터 : 없음 "
                    )
                },
                onFailure = { retrofitError ->
                    ShoppingLiveViewerLogger.logError(
                        logTag,
                        "API 응답(실패) : $logTag > requestRecentKeywordSave() : "
                                + "\n(1) 요청데이터 : 저장할 최근검색어 query = $query "
                                + "\n(2) 응답에러 : errorCode=${retrofitError.errorCode}, message=${retrofitError.message}",
                        retrofitError.throwable
                    )
                },
                onCancel = { retrofitError ->
                    ShoppingLiveViewerLogger.logWarning(
                        logTag,
                        "API 응답(취소) : $logTag > requestRecentKeywordSave() : "
                                + "\n(1) 요청데이터 : 저장할 최근검색어 query = $query "
                                + "\n(2) 응답에러 : errorCode=${retrofitError.errorCode}, message=${retrofitError.message}"
                    )
                }
            )
        }
    }

    /**
     * Called from both switchMaps. Each call returns a new LiveData of pages built from the given
     * search info.
     */
    private fun fetchSearchItems(searchInfo: ShoppingLiveViewerSearchPagingSourceInfo): LiveData<PagedList<ShoppingLiveViewerItem<*>>> =
        repository.loadSearchResults(searchInfo)

    /**
     * 탭 포지션을 받아 해당 탭의 라이브/숏클립 검색을 수행
     */
    fun searchByTabPosition(query: String?, tabPosition: Int) {
        // If getOrNull finds no tab for the position (for example 2 or -1), the search falls back
        // to LIVE.
        val tab = tabs.getOrNull(tabPosition) ?: ShoppingLiveViewerSearchTab.LIVE
        search(query = query, selectedTab = tab)
    }

    /**
     * 라이브/숏클립 검색
     *
     * 검색어 저장 요청 및 라이브/숏클립 검색 요청
     *
     * @param query 검색어
     */
    fun search(query: String?, selectedTab: ShoppingLiveViewerSearchTab) {
        // A null or empty query returns before any event is emitted or state changes.
        if (query.isNullOrEmpty()) return
        // The show-layout event is emitted first, then the query is stored, so onTabSelected can
        // repeat this search later.
        updateShowLayoutSearchResult()
        searchQuery = query
        // The keyword save runs as its own request and does not wait before the search starts.
        requestRecentKeywordSave(query)
        val requestShortClip = (selectedTab == ShoppingLiveViewerSearchTab.SHORT_CLIP)
        // For example, selectedTab SHORT_CLIP gives requestShortClip true, which fills
        // searchShortClipItems.
        requestSearch(query = query, requestShortClip = requestShortClip)
    }

    /**
     * 탭 이벤트 NLOG
     *
     * @param tabName 현재 탭 이름
     * @param areaPosition 현재 영역 포지션
     */
    fun sendTabClickNlog(tabName: String, areaPosition: IntArray) {
        // Any tab name other than SHORT_CLIP's is logged with the "live" navigation value.
        val isShortClip = (tabName == ShoppingLiveViewerSearchTab.SHORT_CLIP.tabName)
        ShoppingLiveViewerNlogClient.sendNlogClickEvent2(
            nlogClickEvent = ShoppingLiveViewerNlogClickEvent.EXPLR_LYR_SCH_TAB_SLOT,
            areaPosition = areaPosition,
            contentsParam = ShoppingLiveViewerNlogEvtShpContentsParamCustom.createNavi(
                if (isShortClip) "shortclip" else "live"
            )
        )
    }

    /**
     * 검색 결과 화면 표시
     */
    fun updateShowLayoutSearchResult() {
        // Emits Unit as a one-time signal; like the other shared flows, it is lost if nothing is
        // collecting.
        viewModelScope.launch {
            mutableShowLayout.emit(Unit)
        }
    }
}
