/*
 * Backs the reserved-live list screen: it loads pages of reserved lives into liveList and reports
 * display, scroll, dialog and navigation requests through LiveData fields that the UI observes.
 * List requests go through LiveListRepository, and each one is dropped while an earlier one of the
 * same kind is still running. Before a reserved live can be started, rehearsed or modified, its
 * details are fetched through LiveRepository, and the chosen branch then emits the matching event.
 * After a rehearsal ends, findReservedLive keeps loading pages until the parent live turns up,
 * then shows the collected pages and scrolls to that live.
 */
package com.navercorp.android.selective.live.ui.live.presetting

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Build

import androidx.lifecycle.LiveData

import com.google.gson.Gson
import com.navercorp.android.selective.common.DisposableViewModel
import com.navercorp.android.selective.common.bind
import com.navercorp.android.selective.common.model.NonNullMutableLiveData
import com.navercorp.android.selective.common.model.NullableMutableLiveData
import com.navercorp.android.selective.common.retrofit.api.error.RetrofitError
import com.navercorp.android.selective.common.retrofit.api.error.RetrofitErrorUtils
import com.navercorp.android.selective.common.retrofit.api.error.ServiceError
import com.navercorp.android.selective.common.retrofit.subscriber.ImSubscriber
import com.navercorp.android.selective.common.tools.extension.distinctAndSet
import com.navercorp.android.selective.common.tools.kotlin.SingleLiveEvent
import com.navercorp.android.selective.common.ui.enums.RequestType
import com.navercorp.android.selective.live.R
import com.navercorp.android.selective.live.config.LiveSdkManager
import com.navercorp.android.selective.live.model.ace.LiveAceEvent
import com.navercorp.android.selective.live.model.live.LiveResult
import com.navercorp.android.selective.live.tools.LiveCyneMex
import com.navercorp.android.selective.live.tools.LiveConfigManager
import com.navercorp.android.selective.live.tools.LiveLogger
import com.navercorp.android.selective.live.tools.LiveToastUtils
import com.navercorp.android.selective.live.ui.live.LiveRepository

import io.reactivex.disposables.Disposable

class LiveReserveListViewModel : DisposableViewModel() {

    companion object {
        private const val TAG = "LiveReserveListViewModel"
    }

    private val repository = LiveListRepository()
    private val liveRepository = LiveRepository()

    /**
     * Changed in place by setLiveResult and deleteLive, and the UI is told to redraw only through
     * updateList, so any other change to this list needs its own updateList emission.
     */
    val liveList = ArrayList<LiveResult>()
    val reserveListVisibility = NonNullMutableLiveData(false)

    val scrollToListTop = NullableMutableLiveData<Unit>()
    val updateList = NullableMutableLiveData<Unit>()
    val showDeleteAlertDialog = NullableMutableLiveData<LiveResult>()
    val showNoReserveListDialog = NullableMutableLiveData<Unit>()
    val showReservedLiveStartAlert = NullableMutableLiveData<LiveResult>()

    val reservedLiveStartClicked = NullableMutableLiveData<LiveResult>()
    val reservedLiveClicked = NullableMutableLiveData<LiveResult>()

    private val _showLandscapeNotSupportAlertDialog = NullableMutableLiveData<Unit>()
    val showLandscapeNotSupportAlertDialog: LiveData<Unit>
        get() = _showLandscapeNotSupportAlertDialog

    private val _showDeliberationStatusFailDialog = SingleLiveEvent<Unit>()
    val showDeliberationStatusFailDialog: LiveData<Unit>
        get() = _showDeliberationStatusFailDialog

    private val _resolution1080pAvailableReservedLiveStartClick = NullableMutableLiveData<LiveResult>()

    val resolution1080pAvailableReservedLiveStartClick: LiveData<LiveResult>
        get() = _resolution1080pAvailableReservedLiveStartClick

    private val _reservedLiveRehearsalStartClicked = NullableMutableLiveData<LiveResult>()

    val reservedLiveRehearsalStartClicked: LiveData<LiveResult>
        get() = _reservedLiveRehearsalStartClicked

    private val _scrollToPosition = NullableMutableLiveData<Int>()
    val scrollToPosition: LiveData<Int>
        get() = _scrollToPosition

    private val _showFailRequestLiveInfoDialog = SingleLiveEvent<Unit>()
    val showFailRequestLiveInfoDialog: LiveData<Unit>
        get() = _showFailRequestLiveInfoDialog

    private val _showDeleteErrorDialog = SingleLiveEvent<String>()
    val showDeleteErrorDialog: LiveData<String>
        get() = _showDeleteErrorDialog

    private val _showHealthFoodOverSeasShippingProductDialog = SingleLiveEvent<Unit>()
    val showHealthFoodOverSeasShippingProductDialog: LiveData<Unit>
        get() = _showHealthFoodOverSeasShippingProductDialog

    private val _showInvalidModifyDialog = SingleLiveEvent<Unit>()
    val showInvalidModifyDialog: LiveData<Unit>
        get() = _showInvalidModifyDialog

    /**
     * These two fields act as in-flight guards: while a field holds an undisposed subscription, a
     * new call of the same kind returns at once. If the repository returns null, the field becomes
     * null and the next call goes ahead.
     */
    private var findReserveLiveDisposable: Disposable? = null
    private var reserveListDisposable: Disposable? = null

    /**
     * Collects every page loaded during a parent-live search, so the finished list covers all
     * pages up to the match and not just the last one.
     */
    private val tempReservedLiveList = ArrayList<LiveResult>()

    override fun onCleared() {
        repository.clear()
    }

    fun findReservedLive(liveId: Int) {
        // Cleared first so pages from an earlier search do not end up in this one's result.
        tempReservedLiveList.clear()
        LiveLogger.iWithNelo(
            tag = TAG,
            message = "예약 라이브 리허설 종료 후 부모 라이브로 포커싱 시도"
        )
        findReservedLiveAndShowList(liveId, RequestType.FIRST)
    }

    fun showReserveList() {
        requestReservedLiveList(RequestType.FIRST)
    }

    fun hideReserveList() {
        reserveListVisibility.value = false
    }

    fun loadMore() {
        requestReservedLiveList(RequestType.UPDATE)
    }

    private fun deleteLive(liveResult: LiveResult) {
        // A live without an id is ignored silently, with no dialog or toast.
        val id = liveResult.id ?: return

        repository.requestDeleteLive(
            id,
            object : ImSubscriber<Void>() {
                override fun onComplete() {
                    LiveLogger.iWithNelo(
                        TAG,
                        "API 응답(성공) - 방송 삭제를 완료하였습니다 title = ${liveResult.title} id = ${liveResult.id} json = ${liveResult}\""
                    )
                    // Removal depends on LiveResult equality with an element of liveList, and the
                    // UI is told to redraw right after.
                    liveList.remove(liveResult)
                    updateList.value = Unit
                    // Deleting the last entry hides the list and resets its scroll, so the next
                    // showReserveList starts at the top.
                    if (liveList.isEmpty()) {
                        reserveListVisibility.value = false
                        scrollToListTop.value = Unit
                    }
                }

                override fun onError(error: RetrofitError) {
                    LiveLogger.eWithNelo(
                        TAG,
                        "API 응답(실패) - 방송 삭제를 실패하였습니다 title = ${liveResult.title} id = ${liveResult.id} json = ${liveResult}\", errorMessage = ${error.message}",
                        error.throwable
                    )

                    val errorCode = error.errorCode
                    // Only the UNABLE_TO_DELETE_LIVE code shows a dialog with the server message;
                    // every other error only gets a toast.
                    if (errorCode == ServiceError.UNABLE_TO_DELETE_LIVE.code) {
                        _showDeleteErrorDialog.value = error.message
                    } else {
                        LiveToastUtils.show(error.message)
                    }
                }
            }
        )
    }

    private fun requestReservedLiveList(requestType: RequestType) {
        if (reserveListDisposable?.isDisposed == false) {
            return
        }

        reserveListDisposable = repository.requestReservedLiveList(requestType)
            ?.subscribe(
                {
                    LiveLogger.iWithNelo(
                        TAG,
                        "[Live/Preset] 예약목록 조회 완료.\n${Gson().toJson(it)}"
                    )

                    // An empty first page shows the no-reservation dialog and leaves liveList and
                    // visibility unchanged. An empty UPDATE page takes the else branch, adds
                    // nothing and keeps the list visible.
                    if (requestType.isFirst && it.list.isEmpty()) {
                        // 예약 라이브가 없는 상태입니다. 라는 팝업
                        showNoReserveListDialog.value = Unit
                    } else {
                        setLiveResult(it.list, requestType)
                        updateList.value = Unit
                        reserveListVisibility.value = true
                        if (requestType.isFirst) {
                            // Only a fresh load resets the scroll, so loadMore keeps the user's
                            // place.
                            scrollToListTop.value = Unit
                        }
                    }
                },
                {
                    val error = RetrofitErrorUtils.handleError(it)

                    LiveToastUtils.show(error.message)

                    LiveLogger.wWithNelo(
                        TAG,
                        "[Live/Preset] 예약목록 조회 실패.\n${it}"
                    )
                }
            )
    }

    fun onClickDeleteLive(liveResult: LiveResult?) {
        LiveCyneMex.requestClick(LiveAceEvent.BROADCAST_LIVEREADY_R_LIST_DEL)
        // run serves only as a null check, so a null live still logs the click but opens no
        // dialog.
        liveResult?.run { showDeleteAlertDialog.value = liveResult }
    }

    fun onClickDeleteDialogOk(liveResult: LiveResult) {
        deleteLive(liveResult)
    }

    /**
     * 수정 버튼 클릭
     */
    fun onClickModify(liveResult: LiveResult) {
        // Modification goes ahead only after the live info request succeeds. If that request
        // fails, the fail-info dialog shows instead and the list stays open.
        this.requestShoppingProductListInfo(liveResult) {
            reserveListVisibility.value = false
            scrollToListTop.value = Unit
            reservedLiveClicked.value = liveResult
        }
    }

    /**
     * 방송 신청목록 중 방송 시작 버튼 클릭
     */
    fun onClickLiveStartButton(liveResult: LiveResult) {
        LiveCyneMex.requestClick(LiveAceEvent.BROADCAST_LIVEREADY_R_LIST_START)

        this.requestShoppingProductListInfo(liveResult) {
            // The branches are checked in order and only the first match applies. For example, a
            // landscape live whose deliberation failed shows only the landscape dialog.
            if (liveResult.isLandscapeMode()) {
                _showLandscapeNotSupportAlertDialog.value = Unit
            } else if (liveResult.isDeliberationStatusFail()) {
                _showDeliberationStatusFailDialog.call()
            } else if (liveResult.is1080pAvaliable() && (LiveConfigManager.dolbyVisionAuthority || liveResult.isPlanningLive())) {
                _resolution1080pAvailableReservedLiveStartClick.value = liveResult
                reserveListVisibility.value = false
            } else if (liveResult.hasHealthFoodOverSeasShippingProduct()) {
                _showHealthFoodOverSeasShippingProductDialog.call()
            } else if (liveResult.needShowReservedLiveStartAlert()) {
                // This path waits for onClickLiveStartAlertOk, which then does the same as the
                // final branch.
                showReservedLiveStartAlert.value = liveResult
            } else {
                reserveListVisibility.value = false
                reservedLiveStartClicked.value = liveResult
            }
        }
    }

    /**
     * 리허설 시작
     */
    fun onClickRehearsalStartButton(liveResult: LiveResult) {
        // Rehearsal checks only the landscape and health-food shipping cases. Deliberation status,
        // 1080p and the start alert are not checked.
        this.requestShoppingProductListInfo(liveResult) {
            if (liveResult.isLandscapeMode()) {
                _showLandscapeNotSupportAlertDialog.value = Unit
            } else if (liveResult.hasHealthFoodOverSeasShippingProduct()) {
                _showHealthFoodOverSeasShippingProductDialog.call()
            } else {
                reserveListVisibility.value = false
                _reservedLiveRehearsalStartClicked.value = liveResult
            }
        }
    }

    /**
     * 리허설 종료 시 부모 라이브의 live id를 기반으로 방송 신청 목록 조회
     * - 받아온 결과에서 부모 liveId로 필터
     * - 있을시 -> 해당 부모 검색 된 것에 포커싱 후 끝
     * - 없을시 -> hasNext 이면 다음 페이지로 API 재호출
     * */
    private fun findReservedLiveAndShowList(liveId: Int, requestType: RequestType) {
        if (findReserveLiveDisposable?.isDisposed == false) {
            return
        }

        findReserveLiveDisposable = repository.requestReservedLiveList(requestType)
            ?.subscribe(
                {
                    tempReservedLiveList.addAll(it.list)
                    // The match is looked for only in the page just received, while the list shown
                    // on a match is built from all pages collected so far. For example, if the
                    // parent is on page 3, pages 1 and 2 find nothing, hasNext leads to UPDATE
                    // requests, and page 3 shows all three pages.
                    val resultLive = it.list.find { live ->
                        live.id != null && live.id == liveId
                    }

                    LiveLogger.iWithNelo(
                        tag = TAG,
                        message = "[Live/Preset] 예약목록 조회 완료.\n${Gson().toJson(it)}"
                    )

                    if (resultLive != null) {
                        // FIRST makes setLiveResult replace liveList with the accumulated pages
                        // instead of appending them to the current contents.
                        setLiveResult(tempReservedLiveList, RequestType.FIRST)
                        updateList.value = Unit
                        reserveListVisibility.value = true
                        // The index comes from the filtered liveList, so it is -1 when the matched
                        // live has an encore value other than false.
                        _scrollToPosition.value = liveList.indexOfFirst { live -> live.id == liveId }
                        LiveLogger.iWithNelo(
                            tag = TAG,
                            message = "[Live/Preset] 예약 라이브 리허설 종료 후 부모 라이브 포커싱 완료"
                        )
                    } else if (repository.hasNext) {
                        findReservedLiveAndShowList(liveId, RequestType.UPDATE)
                        LiveLogger.iWithNelo(
                            tag = TAG,
                            message = "[Live/Preset] 예약 라이브 리허설 종료 후 부모 라이브를 찾는 중에 현재 페이지에는 없어 다음 페이지로 로딩"
                        )
                    } else {
                        // With no match and no further page, nothing is shown; the search only
                        // logs.
                        LiveLogger.wWithNelo(
                            tag = TAG,
                            message = "[Live/Preset] 리허설에 해당하는 예약라이브 없음."
                        )
                    }
                },
                {
                    val error = RetrofitErrorUtils.handleError(it)

                    LiveToastUtils.show(error.message)

                    LiveLogger.wWithNelo(
                        tag = TAG,
                        message = "[Live/Preset] 예약목록 조회 실패.\n${it}"
                    )
                }
            )
    }

    fun onClickLiveStartAlertOk(liveResult: LiveResult) {
        reserveListVisibility.value = false
        reservedLiveStartClicked.value = liveResult
    }

    fun onClickUrlCopy(liveResult: LiveResult?) {
        val url = liveResult?.broadcastEndUrl
        // A null live and an empty URL both show a generic retry toast and skip the click log.
        if (url.isNullOrEmpty()) {
            LiveToastUtils.show(R.string.temporary_error_retry_later)
            return
        }
        LiveCyneMex.requestClick(LiveAceEvent.BROADCAST_LIVEREADY_R_LIST_URL_COPY)

        (LiveSdkManager.context.getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager)?.run {
            setPrimaryClip(ClipData.newPlainText(null, url))
            // From Android 13 the system shows its own clipboard confirmation, so the toast
            // appears only on older versions.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
                LiveToastUtils.show(R.string.live_copy_share_url_message)
            }
        }
    }

    /**
     * Runs action only after the live info request succeeds; a null id means action never runs and
     * no error is shown.
     */
    private fun requestShoppingProductListInfo(liveResult: LiveResult, action: () -> Unit) {
        val id = liveResult.id ?: return

        liveRepository.requestLiveInfo(id).subscribe(
            {
                LiveLogger.dWithNelo(TAG, "[Live/Info] 방송 정보 조회 완료.\n${it}")
                // repository.clear() is called before action, so any repository work it cancels
                // ends before the branch logic runs.
                repository.clear()
                // The live passed in is changed in place, so action and any later observers see
                // the fetched shoppingProducts on the same object.
                liveResult.shoppingProducts = it.shoppingProducts
                action()
            },
            {
                val error = RetrofitErrorUtils.handleError(it)
                LiveLogger.dWithNelo(TAG, "[Live/Info] 방송 정보 조회 실패.\n${error.throwable}")

                // fail
                _showFailRequestLiveInfoDialog.call()
            }
        ).bind(this)
    }

    /**
     * 앵콜 여부가 false 인 라이브만 남기도록 필터
     */
    private fun setLiveResult(result: List<LiveResult>, requestType: RequestType) {
        // Only entries whose encore is exactly false are kept; null is dropped as well. Each kept
        // entry is a copy marked isReservedLive, so liveList never holds the caller's objects.
        val filteredList = result.filter { it.encore != null && it.encore == false }
            .map {
                it.copy(isReservedLive = true)
            }
        // FIRST replaces the contents and any other type appends. For example, 10 entries plus a
        // 10-entry UPDATE page give 20 before distinctAndSet.
        if (requestType.isFirst) {
            liveList.clear()
        }
        liveList.addAll(filteredList)
        // distinctAndSet is keyed on id and runs after appending, so entries repeated across pages
        // go through it.
        liveList.distinctAndSet { it.id }
    }

    /**
     * Lets callers outside this class trigger the one-shot invalid-modify event, since the backing
     * SingleLiveEvent is private.
     */
    fun showInvalidModifyDialog() {
        _showInvalidModifyDialog.call()
    }
}
