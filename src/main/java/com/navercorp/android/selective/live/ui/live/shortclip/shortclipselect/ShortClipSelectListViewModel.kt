package com.navercorp.android.selective.live.ui.live.shortclip.shortclipselect

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.cachedIn

import com.navercorp.android.selective.common.data.source.Result
import com.navercorp.android.selective.common.retrofit.api.error.RetrofitError
import com.navercorp.android.selective.common.retrofit.api.error.RetrofitErrorUtils
import com.navercorp.android.selective.common.retrofit.api.error.ServiceError
import com.navercorp.android.selective.common.tools.Logger
import com.navercorp.android.selective.common.tools.extension.safeLaunch
import com.navercorp.android.selective.common.tools.kotlin.SingleLiveEvent
import com.navercorp.android.selective.live.model.live.shortclip.ShortClipResult
import com.navercorp.android.selective.live.tools.LiveLogger
import com.navercorp.android.selective.live.ui.live.shortclip.DialogInfo
import com.navercorp.android.selective.live.ui.live.shortclip.ShortClipListCreatedTypeFilter
import com.navercorp.android.selective.live.ui.live.shortclip.ShortClipListExposeTypeFilter
import com.navercorp.android.selective.live.ui.live.shortclip.ShortClipListStatusesFilter

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * 쇼트클립 선택 리스트 화면의 스테이트 및 액션을 담당
 * @property reserveLiveBroadcastId 대표 클립을 등록하는 방송 id이다.
 */
internal class ShortClipSelectListViewModel(
    private val reserveLiveBroadcastId: Long,
) : ViewModel() {

    private var currentSelectedShortClipResult: ShortClipResult? = null
    private val repository = ShortClipSelectListRepository()

    /**
     * 쇼트클립 데이터 리스트
     */
    var shortClipList: Flow<PagingData<ShortClipResult>> = Pager(PagingConfig(pageSize = 50)) {
        // The pager calls this lambda only when it needs a new source, after construction has
        // finished, so _shortClipListSize, declared below, is already set.
        ShortClipSelectListPagingSource(
            _shortClipListSize,
            ShortClipListCreatedTypeFilter.MANUAL,
            ShortClipListStatusesFilter.ALL,
            ShortClipListExposeTypeFilter.ALL,
        )
    }.flow.cachedIn(viewModelScope)


    //--- Data ---
    private val _shortClipListSize = MutableStateFlow(0L)
    /**
     * Null means no clip is selected.
     */
    private val _currentSelectedShortClipPosition = MutableStateFlow<Int?>(null)
    val currentSelectedShortClipPosition: StateFlow<Int?> = _currentSelectedShortClipPosition
    private val _shortClipSelectComplete = SingleLiveEvent<ShortClipResult>()
    val shortClipSelectComplete: LiveData<ShortClipResult> get() = _shortClipSelectComplete

    //--- event ---
    private val _onBackPressed = SingleLiveEvent<Unit>()
    val onBackPressed: LiveData<Unit> get() = _onBackPressed
    private val _closeShortClip = SingleLiveEvent<Unit>()
    val closeShortClip: LiveData<Unit> get() = _closeShortClip
    private val _showModifyRelatedLiveDialog = SingleLiveEvent<Unit>()
    val showModifyRelatedLiveDialog: LiveData<Unit> get() = _showModifyRelatedLiveDialog
    private val _showOneBtnDialog = SingleLiveEvent<DialogInfo>()
    val showOneBtnDialog: LiveData<DialogInfo> get() = _showOneBtnDialog

    private val _showToast = SingleLiveEvent<String>()
    val showToast: LiveData<String> get() = _showToast
    private val _showWebView = SingleLiveEvent<String>()
    val showWebView: LiveData<String> get() = _showWebView

    /**
     * API 호출 시 에러 발생한 경우 얼럿, 토스트 등 에러 처리를 각각 처리합니다.
     * @param error 에러 전송 받은 객체
     */
    private fun handleError(error: RetrofitError) {
        LiveLogger.eWithNelo(
            TAG,
            "ShortClipSelectListViewModel.requestPutShortClipRelatedLive error. ${error.message}",
            error.throwable
        )

        // Only the auto-created clip connect error gets the one-button dialog. Every other code
        // becomes a toast.
        when (error.errorCode) {
            // 자동 생성 쇼트클립 연결 에러인 경우 원버튼 다이얼로그를 띄운다.
            ServiceError.SHORT_CLIP_AUTO_CREATED_CONNECT_ERROR.code -> {
                _showOneBtnDialog.value = DialogInfo(errorMsg = error.message)
            }

            else -> {
                _showToast.value = error.message
            }
        }
    }

    /**
     * 쇼트클립 대표클립 연동 요청 API
     */
    private fun requestPutShortClipRelatedLive() {
        viewModelScope.safeLaunch(TAG) {
            // The selection is read when the coroutine runs, not when it is launched. If it has
            // been cleared by then, no request is sent.
            val id = currentSelectedShortClipResult?.id ?: return@safeLaunch
            val requestShortClipConnectRep = repository.requestConnectShortClip(
                shortclipId = id,
                broadcastId = reserveLiveBroadcastId
            )
            when (requestShortClipConnectRep) {
                is Result.Success -> {
                    // 쇼트클립 선택 완료 이벤트 전달
                    _shortClipSelectComplete.value = currentSelectedShortClipResult
                }

                is Result.Error -> {
                    // 에러 처리
                    val error = RetrofitErrorUtils.handleError(requestShortClipConnectRep.exception)
                    handleError(error)
                }
            }
        }
    }

    //--- Action ---
    /**
     * 쇼트클립 선택, 다중 선택은 안되고 하나만 선택 가능하다.
     * 반복해서 선택하면 선택 해제가 된다.
     * @param shortClipResult 쇼트클립 데이터
     * @param position 쇼트클립 포지션
     */
    fun onSelectShortClip(shortClipResult: ShortClipResult, position: Int) {
        // 선택 취소 분기 처리
        _currentSelectedShortClipPosition.value?.let {
            // 동일한 아이템을 선택할 때는 취소 처리
            if (position == it) {
                // Tapping the selected position again clears both the result and the position. The
                // early return keeps the same clip from being selected again.
                unselectCurrentSelectedShortClip()
                return
            }
        }

        // 선택된 아이템이 없거나 다른 아이템을 선택한 경우
        currentSelectedShortClipResult = shortClipResult
        // Only one clip is selected at a time. A new tap replaces both the result and the
        // position.
        _currentSelectedShortClipPosition.value = position
    }

    /**
     * 다이얼로그의 확인 버튼 클릭시 호출
     */
    fun onClickModifyRelatedLiveDialogOkButton() {
        requestPutShortClipRelatedLive()
    }

    /**
     * 이전에 선택된 아이템을 모두 해제합니다.
     */
    private fun unselectCurrentSelectedShortClip() {
        currentSelectedShortClipResult = null
        _currentSelectedShortClipPosition.value = null
    }

    /**
     * 선택 완료를 눌렀을 때
     */
    fun onClickSelectComplete() {
        // Exits before any coroutine starts when nothing is selected.
        currentSelectedShortClipResult ?: return

        viewModelScope.safeLaunch(TAG) {
            // The selection is read again inside the coroutine because it can be cleared before
            // the coroutine runs. In that case nothing is requested.
            val id = currentSelectedShortClipResult?.id ?: return@safeLaunch
            val requestShortClipInfoRep =
                repository.requestShortClipInfo(id) // 쇼트클립에 연동된 방송 정보를 확인한다.
            when (requestShortClipInfoRep) {
                is Result.Success -> {
                    // 연동된 broadcast id 가 있고 현재 방송 id와 다를 경우에만 연동 확인 다이얼로그를 띄운다.
                    if (requestShortClipInfoRep.data.broadcastId != null && requestShortClipInfoRep.data.broadcastId != reserveLiveBroadcastId)
                        _showModifyRelatedLiveDialog.call() // 대표 클립 수정 Dialog를 띄운다.
                    else requestPutShortClipRelatedLive() // 본 방송 연동 요청함
                }

                is Result.Error -> {
                    // 에러 처리
                    val error = RetrofitErrorUtils.handleError(requestShortClipInfoRep.exception)
                    // A failed info lookup is only logged. No dialog or toast is shown, unlike
                    // handleError.
                    LiveLogger.eWithNelo(
                        TAG,
                        "ShortClipSelectListViewModel.requestShortClipInfo error. ${error.message}",
                        error.throwable
                    )
                }
            }
        }
    }

    fun onClickClose() {
        _closeShortClip.call()
    }

    /**
     * 쇼트클립 썸네일 클릭 시 webView 로 이동 처리
     * @param result 쇼트클립 결과 데이터
     */
    fun onClickThumbnail(result: ShortClipResult) {
        // A clip with a null or empty endUrl is logged and opens no web view.
        if (result.endUrl.isNullOrEmpty()) {
            Logger.eWithNelo(TAG, "result.endUrl is null or empty")
            return
        }
        _showWebView.value = result.endUrl
    }

    companion object {
        private const val TAG = "ShortClipSelectListViewModel"
    }
}
