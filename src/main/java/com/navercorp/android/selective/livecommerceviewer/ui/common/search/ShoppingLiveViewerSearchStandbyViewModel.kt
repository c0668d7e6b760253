/*
 * Loads the search standby screen's data, meaning recent keywords and a keyword ranking, and
 * exposes it as StateFlows for a screen to collect. Creating the view model starts the request.
 * `requestApiWithFlow` runs the repository call and then a success, failure or cancel callback. A
 * successful result goes through applySearchStandbyResult, which splits it into recent-keyword and
 * ranking items and wires their click callbacks back into this class, either to set searchKeyword
 * or to delete a keyword. Failure, cancel or having no network marks the result empty.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common.search

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.navercorp.android.selective.livecommerceviewer.config.ShoppingLiveViewerSdkConfigsManager
import com.navercorp.android.selective.livecommerceviewer.data.common.api.search.ShoppingLiveViewerSearchRepository
import com.navercorp.android.selective.livecommerceviewer.data.common.model.search.ShoppingLiveViewerSearchStandbyResult
import com.navercorp.android.selective.livecommerceviewer.tools.extension.requestApiWithFlow
import com.navercorp.android.selective.livecommerceviewer.tools.extension.toJsonObject
import com.navercorp.android.selective.livecommerceviewer.tools.logger.ShoppingLiveViewerLogger
import com.navercorp.android.selective.livecommerceviewer.tools.networkcallback.NetworkCallbackHelper
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

internal class ShoppingLiveViewerSearchStandbyViewModel : ViewModel() {
    /**
     * Built on first use, which is normally the initial request; when there is no network
     * transport that request returns before the repository is touched.
     */
    private val repository: ShoppingLiveViewerSearchRepository by lazy {
        ShoppingLiveViewerSearchRepository()
    }

    /**
     * Null until a non-empty list is applied. The list keeps its last value when hasRecentKeywords
     * turns false, so collectors should read the flag together with the list.
     */
    private val _recentKeywordList = MutableStateFlow<List<ShoppingLiveViewerSearchRecentKeywordItem>?>(null)
    val recentKeywordList: StateFlow<List<ShoppingLiveViewerSearchRecentKeywordItem>?> = _recentKeywordList

    private val _keywordRankingList = MutableStateFlow<List<ShoppingLiveViewerSearchStandbyKeywordRankingItem>?>(null)
    val keywordRankingList: StateFlow<List<ShoppingLiveViewerSearchStandbyKeywordRankingItem>?> = _keywordRankingList

    /**
     * Set only when the ranking list is non-empty, using the result's formatted update time.
     */
    private val _rankingUpdatedAt = MutableStateFlow<String?>(null)
    val rankingUpdatedAt: StateFlow<String?> = _rankingUpdatedAt

    /**
     * True when there is no network transport, when the request fails or is cancelled, or when the
     * response reports an empty result.
     */
    private val _emptyResult = MutableStateFlow(false)
    val emptyResult: StateFlow<Boolean> = _emptyResult

    private val _loading = MutableStateFlow(false)
    val loading: StateFlow<Boolean> = _loading

    /**
     * Turned on when the first request's action starts, and turned off when a result is applied or
     * the state is reset.
     */
    private val _progressVisible = MutableStateFlow(false)
    val progressVisible: StateFlow<Boolean> = _progressVisible

    private val _hasRecentKeywords = MutableStateFlow(false)
    val hasRecentKeywords: StateFlow<Boolean> = _hasRecentKeywords

    private val _hasKeywordRanking = MutableStateFlow(false)
    val hasKeywordRanking: StateFlow<Boolean> = _hasKeywordRanking

    /**
     * Written by item click callbacks. A ranking click whose item is not a
     * ShoppingLiveViewerSearchStandbyKeywordRankingItem writes null.
     */
    private val _searchKeyword = MutableStateFlow<String?>(null)
    val searchKeyword: StateFlow<String?> = _searchKeyword

    /**
     * Starting in init means loading begins before any collector subscribes; StateFlow keeps the
     * latest value, so late collectors still receive it.
     */
    init {
        requestSearchStandby(true)
    }

    /**
     * isFirst controls only whether the progress indicator is shown and appears in the log text;
     * the one call in this class passes true.
     */
    private fun requestSearchStandby(isFirst: Boolean = true) {
        // With no transport the screen goes straight to the empty state: no request is sent and
        // progress is never shown.
        if (NetworkCallbackHelper.isNoTransportOn()) {
            setEmptyResult(true)
            return
        }

        viewModelScope.requestApiWithFlow(
            action = {
                if (isFirst) {
                    // Progress is turned on inside the action, so it appears only once a request
                    // is actually made.
                    setLoading(false)
                    setProgressVisible(true)
                }

                repository.getSearchStandby()
            },
            onSuccess = { searchStandbyResult ->
                ShoppingLiveViewerLogger.reportDebug(
                    TAG,
                    "API 응답(성공) : $TAG > requestSearchStandby() : " +
                        "\n(1) 요청데이터 : 없음 " +
                        "\n(2) 응답데이터 : response:${searchStandbyResult.toJsonObject()} " +
                        "\nisFirst = $isFirst"
                )

                applySearchStandbyResult(searchStandbyResult)
            },
            onFailure = { error ->
                ShoppingLiveViewerLogger.reportRetrofitError(
                    TAG,
                    "API 응답(실패) : $TAG > requestSearchStandby() : " +
                        "\n(1) 요청데이터 : 없음 " +
                        "\n(2) 응답에러 : errorCode=${error.errorCode}, message=${error.message} " +
                        "\nisFirst = $isFirst",
                    t = error.throwable
                )

                resetStandbyState()
            },
            onCancel = { error ->
                ShoppingLiveViewerLogger.reportError(
                    TAG,
                    "API 응답(취소) : $TAG > requestSearchStandby() : " +
                        "\n(1) 요청데이터 : 없음 " +
                        "\n(2) 응답에러 : errorCode=${error.errorCode}, message=${error.message} " +
                        "\nisFirst = $isFirst"
                )

                resetStandbyState()
            }
        )
    }

    /**
     * Used by both failure and cancel; hiding progress here keeps the spinner from staying on when
     * no result will arrive.
     */
    private fun resetStandbyState() {
        setProgressVisible(false)
        setEmptyResult(true)
        setLoading(false)
    }

    private fun setLoading(isLoading: Boolean) {
        _loading.value = isLoading
    }

    private fun setProgressVisible(isProgressVisible: Boolean) {
        _progressVisible.value = isProgressVisible
    }

    private fun setEmptyResult(isEmptyResult: Boolean) {
        _emptyResult.value = isEmptyResult
    }

    private fun setRecentKeywordList(recentKeywordList: List<ShoppingLiveViewerSearchRecentKeywordItem>?) {
        _recentKeywordList.value = recentKeywordList
    }

    private fun setKeywordRankingList(keywordRankingList: List<ShoppingLiveViewerSearchStandbyKeywordRankingItem>?) {
        _keywordRankingList.value = keywordRankingList
    }

    private fun setHasRecentKeywords(hasRecentKeywords: Boolean) {
        _hasRecentKeywords.value = hasRecentKeywords
    }

    private fun setHasKeywordRanking(hasKeywordRanking: Boolean) {
        _hasKeywordRanking.value = hasKeywordRanking
    }

    private fun setSearchKeyword(keyword: String?) {
        _searchKeyword.value = keyword
    }

    private fun setRankingUpdatedAt(rankingUpdatedAt: String?) {
        _rankingUpdatedAt.value = rankingUpdatedAt
    }

    /**
     * 최근검색어 모두 삭제 요청
     */
    fun requestAllRecentKeywordDelete() {
        // Snapshot of the keyword strings taken before deletion; it is used only in the log
        // messages, so they show the list as it was before the request.
        val recentKeywordList = recentKeywordList.value?.map { recentKeywordItem ->
            recentKeywordItem.recentKeyword
        }

        // On success only the flag is cleared and the stored list is left as is. Failure and
        // cancel just log, so the previous state stays visible.
        viewModelScope.requestApiWithFlow(
            action = {
                repository.deleteAllRecentKeywords()
            },
            onSuccess = {
                ShoppingLiveViewerLogger.reportDebug(
                    TAG,
                    "API 응답(성공) : $TAG > requestAllRecentKeywordDelete() : " +
                        "\n(1) 요청데이터 : 삭제요청 전 최근검색어 리스트 recentKeywordList = $recentKeywordList " +
                        "\n(2) 응답데이터 : 없음 "
                )

                setHasRecentKeywords(false)
            },
            onFailure = { error ->
                ShoppingLiveViewerLogger.reportRetrofitError(
                    TAG,
                    "API 응답(실패) : $TAG > requestAllRecentKeywordDelete() : " +
                        "\n(1) 요청데이터 : 삭제요청 전 최근검색어 리스트 recentKeywordList = $recentKeywordList " +
                        "\n(2) 응답에러 : errorCode=${error.errorCode}, message=${error.message}",
                    t = error.throwable
                )
            },
            onCancel = { error ->
                ShoppingLiveViewerLogger.reportError(
                    TAG,
                    "API 응답(취소) : $TAG > requestAllRecentKeywordDelete() : " +
                        "\n(1) 요청데이터 : 삭제요청 전 최근검색어 리스트 recentKeywordList = $recentKeywordList " +
                        "\n(2) 응답에러 : errorCode=${error.errorCode}, message=${error.message}"
                )
            }
        )
    }

    /**
     * 선택한 최근검색어 삭제 요청
     */
    private fun requestRecentKeywordDelete(recentKeyword: String) {
        // A blank keyword such as "  " sends no request.
        if (recentKeyword.isBlank()) {
            return
        }

        // On success, every item whose keyword equals the deleted one is dropped and the rest is
        // reapplied. For example, deleting "a" from ["a","b"] leaves ["b"] with the flag true;
        // deleting "b" next gives an empty list, which turns the flag false. If the list is still
        // null, nothing changes.
        viewModelScope.requestApiWithFlow(
            action = {
                repository.deleteRecentKeyword(recentKeyword)
            },
            onSuccess = {
                ShoppingLiveViewerLogger.reportDebug(
                    TAG,
                    "API 응답(성공) : $TAG > requestRecentKeywordDelete() : " +
                        "\n(1) 요청데이터 : 삭제할 최근검색어 recentKeyword = $recentKeyword " +
                        "\n(2) 응답데이터 : 없음 "
                )

                _recentKeywordList.value
                    ?.filter { recentKeywordItem ->
                        recentKeywordItem.recentKeyword != recentKeyword
                    }
                    ?.let { filteredRecentKeywordList ->
                        applyRecentKeywords(filteredRecentKeywordList)
                    }
            },
            onFailure = { error ->
                ShoppingLiveViewerLogger.reportRetrofitError(
                    TAG,
                    "API 응답(실패) : $TAG > requestRecentKeywordDelete() : " +
                        "\n(1) 요청데이터 : 삭제할 최근검색어 recentKeyword = $recentKeyword " +
                        "\n(2) 응답에러 : errorCode=${error.errorCode}, message=${error.message}",
                    t = error.throwable
                )
            },
            onCancel = { error ->
                ShoppingLiveViewerLogger.reportError(
                    TAG,
                    "API 응답(취소) : $TAG > requestRecentKeywordDelete() : " +
                        "\n(1) 요청데이터 : 삭제할 최근검색어 recentKeyword = $recentKeyword " +
                        "\n(2) 응답에러 : errorCode=${error.errorCode}, message=${error.message}"
                )
            }
        )
    }

    /**
     * 최근검색어 리스트 정보 적용
     */
    private fun applyRecentKeywords(recentKeywordList: List<ShoppingLiveViewerSearchRecentKeywordItem>) {
        // Checks are made in order, so a logged-out user gets no recent keywords even when the
        // list is non-empty. Neither false branch stores the list.
        when {
            !ShoppingLiveViewerSdkConfigsManager.isNaverLoggedIn() -> {
                setHasRecentKeywords(false)
            }

            recentKeywordList.isEmpty() -> {
                setHasRecentKeywords(false)
            }

            else -> {
                setHasRecentKeywords(true)
                setRecentKeywordList(recentKeywordList)
            }
        }
    }

    /**
     * 검색대기 정보 적용
     */
    private fun applySearchStandbyResult(searchStandby: ShoppingLiveViewerSearchStandbyResult) {
        // Progress is hidden before the empty check so it is cleared on both the early-return path
        // and the full path.
        setProgressVisible(false)

        val isResultEmpty = searchStandby.isResultEmpty()
        setEmptyResult(isResultEmpty)

        // An empty result returns early, leaving the lists and flags from any earlier state
        // untouched.
        if (isResultEmpty) {
            return
        }

        // 최근검색어 리스트 정보 적용
        applyRecentKeywords(
            searchStandby.convertToShoppingLiveViewerSearchStandbyRecentKeywordItem(
                onClickDelete = { keyword ->
                    requestRecentKeywordDelete(keyword)
                },
                onClickKeyword = { keyword ->
                    setSearchKeyword(keyword)
                }
            )
        )

        // 인기 검색어 리스트 정보 적용
        val keywordRankingList = searchStandby.convertToShoppingLiveViewerSearchStandbyKeywordRankingItem(
            onClick = { item ->
                val rankingItem = item as? ShoppingLiveViewerSearchStandbyKeywordRankingItem
                setSearchKeyword(rankingItem?.keyword)
            }
        )

        // The update time and the list are stored only when rankings exist; an empty list just
        // clears the flag and keeps the previous values.
        when {
            keywordRankingList.isEmpty() -> {
                setHasKeywordRanking(false)
            }

            else -> {
                setHasKeywordRanking(true)
                setRankingUpdatedAt(searchStandby.getFormattedKeywordRankingUpdatedAt())
                setKeywordRankingList(keywordRankingList)
            }
        }
    }

    companion object {
        /**
         * Simple class name used as the log tag and inside each log message.
         */
        private val TAG = ShoppingLiveViewerSearchStandbyViewModel::class.java.simpleName
    }
}
