/*
 * Backs the screen shown after a live broadcast is reserved: it exposes one-shot events for
 * closing, opening web pages, opening the short clip picker and showing dialogs, and it keeps a
 * paged list of short clips connected to the reserved broadcast. Assigning reserveLiveInfo starts
 * a first-page request through the repository, position changes may append more results, and a
 * disconnect or a new selection reloads from the first page. Loaded clips build up in
 * connectedShortClipList and are regrouped into pages of three after every response. Each
 * subscription is passed to bind with this view model.
 */
package com.navercorp.android.selective.live.ui.live.reserve

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Build
import androidx.lifecycle.LiveData
import com.navercorp.android.selective.common.DisposableViewModel
import com.navercorp.android.selective.common.Url
import com.navercorp.android.selective.common.bind
import com.navercorp.android.selective.common.model.NonNullMutableLiveData
import com.navercorp.android.selective.common.retrofit.api.error.RetrofitErrorUtils
import com.navercorp.android.selective.common.tools.kotlin.SingleLiveEvent
import com.navercorp.android.selective.common.ui.enums.RequestType
import com.navercorp.android.selective.live.R
import com.navercorp.android.selective.live.config.LiveSdkManager
import com.navercorp.android.selective.live.model.live.LiveResult
import com.navercorp.android.selective.live.model.live.inline.PageSize
import com.navercorp.android.selective.live.model.live.shortclip.ConnectedShortClipPageInfo
import com.navercorp.android.selective.live.model.live.shortclip.ShortClipResult
import com.navercorp.android.selective.live.tools.LiveLogger
import com.navercorp.android.selective.live.tools.LiveToastUtils
import com.navercorp.android.selective.live.ui.live.shortclip.shortclipselect.ShortClipSelectListRepository

class LiveReserveCompleteViewModel : DisposableViewModel() {

    /**
     * Every assignment, including null or the same value, clears the loaded clips and requests the
     * first page again when the new value has an id.
     */
    var reserveLiveInfo: LiveResult? = null
        set(value) {
            field = value

            requestConnectedShortClipPageInfoList()
        }

    //region 백버튼
    private val _finishLiveActivity = SingleLiveEvent<Unit>()
    val finishLiveActivity: LiveData<Unit> = _finishLiveActivity
    //endregion

    //region Navigation
    private val _showWebView = SingleLiveEvent<String>()
    val showWebView: LiveData<String> = _showWebView

    private val _showShortClipSelectListFragment = SingleLiveEvent<Long>()
    val showShortClipSelectListFragment: LiveData<Long> = _showShortClipSelectListFragment
    //endregion

    //region 숏클립 연결해제 다이얼로그
    private val _showDisconnectShortClipDialog = SingleLiveEvent<Unit>()
    val showDisconnectShortClipDialog: LiveData<Unit> = _showDisconnectShortClipDialog

    /**
     * Keeps the clip chosen for disconnection between opening the dialog and pressing a button;
     * cancel clears it, while OK reads it and leaves it set.
     */
    private var disconnectedShortClipResult: ShortClipResult? = null
    //endregion

    //region 지난라이브 숏클립 연결 조회
    private val connectedShortClipList = ArrayList<ShortClipResult>()
    private val _updateConnectedShortClipPageInfoList = SingleLiveEvent<PageSize>()
    val updateConnectedShortClipPageInfoList: LiveData<PageSize> = _updateConnectedShortClipPageInfoList

    private val _connectedShortClipPageInfoList =
        NonNullMutableLiveData(arrayListOf<ConnectedShortClipPageInfo>())
    val connectedShortClipPageInfoList: LiveData<ArrayList<ConnectedShortClipPageInfo>>
        get() = _connectedShortClipPageInfoList

    private val _showHasNoShortClipAuthorityDialog = SingleLiveEvent<Unit>()
    val showHasNoShortClipAuthorityDialog: LiveData<Unit> = _showHasNoShortClipAuthorityDialog
    //endregion

    val repository = ShortClipSelectListRepository()

    // Groups the connected short clips into pages of up to three items.
    private fun makeConnectedShortClipPageInfoList() {
        // Empties the list currently held by the LiveData in place, so observers holding that same
        // list see it empty before the new list is assigned.
        _connectedShortClipPageInfoList.value.clear()
        val list = arrayListOf<ConnectedShortClipPageInfo>()
        var pageInfoList: ArrayList<ShortClipResult>

        // Steps by three and takes up to three clips per page, so 7 clips give i = 0, 3, 6 and
        // pages of 3, 3 and 1.
        var i = 0
        while (i < connectedShortClipList.size) {
            pageInfoList = arrayListOf()
            pageInfoList.add(connectedShortClipList[i])
            if (i+1 < connectedShortClipList.size) {
                pageInfoList.add(connectedShortClipList[i + 1])
            }
            if (i+2 < connectedShortClipList.size) {
                pageInfoList.add(connectedShortClipList[i + 2])
            }
            list.add(ConnectedShortClipPageInfo(pageInfoList))
            i += 3
        }
        _connectedShortClipPageInfoList.value = list
    }

    private fun requestConnectedShortClipPageInfoList() {
        // Cleared before the request so a reload replaces the old clips; with no id nothing is
        // requested and the published pages are not rebuilt.
        connectedShortClipList.clear()
        reserveLiveInfo?.id?.let { id ->
            repository.requestConnectedShortClipPageInfoList(
                requestType = RequestType.FIRST,
                broadcastId = id.toLong()
            )?.subscribe(
                {
                    this.connectedShortClipList.addAll(it.list)
                    makeConnectedShortClipPageInfoList()
                    // Page count is the ceiling of the server's totalCount over three, not of the
                    // loaded clips: totalCount 7 gives 2 + 1 = 3 pages, and 6 gives exactly 2.
                    _updateConnectedShortClipPageInfoList.value =
                        PageSize(((it.totalCount / PAGE_ITEM_COUNT) + if ((it.totalCount % PAGE_ITEM_COUNT == 0L)) 0 else 1).toInt())
                },
                { throwable ->
                    RetrofitErrorUtils.handleError(throwable).let { errorData ->
                        LiveLogger.eWithNelo(
                            TAG,
                            "$TAG.requestConnectedShortClipPageInfoList error, ${errorData.message}",
                            errorData.throwable
                        )
                    }
                })?.bind(this)
        }
    }

    fun hasNoShortClipAuthorityDialog() {
        _showHasNoShortClipAuthorityDialog.call()
    }

    fun onChangedPosition(position: Int) {
        // The repository decides from the position whether more data is needed and may return
        // null, in which case nothing is subscribed; appended results rebuild the pages but do not
        // resend the page count.
        reserveLiveInfo?.id?.let { id ->
            repository.loadMoreConnectedShortClipPageInfoListIfNeed(
                position = position,
                broadcastId = id.toLong()
            )?.subscribe({
                this.connectedShortClipList.addAll(it.list)
                makeConnectedShortClipPageInfoList()
            }, { throwable ->
                RetrofitErrorUtils.handleError(throwable).let { errorData ->
                    LiveLogger.eWithNelo(
                        TAG,
                        "$TAG.loadMoreConnectedShortClipPageInfoListIfNeed error, ${errorData.message}",
                        errorData.throwable
                    )
                }
            })?.bind(this)
        }
    }

    fun onClickClose() {
        _finishLiveActivity.call()
    }

    fun onClickCopyUrl() {
        val url = reserveLiveInfo?.broadcastEndUrl
        // A null or empty URL shows a retry-later toast and copies nothing.
        if (url.isNullOrEmpty()) {
            LiveToastUtils.show(R.string.temporary_error_retry_later)
            return
        }

        try {
            // If the service is not a ClipboardManager the method returns without any toast.
            val clipboard =
                LiveSdkManager.context.getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager ?: return
            val clip = ClipData.newPlainText(null, url)

            clipboard.setPrimaryClip(clip)
        } catch (e: Exception) {
            LiveLogger.eWithNelo(TAG, "onClickCopyUrl ==> ", e)
        }

        // Android 13 and later show their own clipboard confirmation, so the toast is only shown
        // on older versions; it still appears after a caught copy failure.
        if (Build.VERSION.SDK_INT < 33) {
            LiveToastUtils.show(R.string.live_copy_share_url_message)
        }
    }

    fun onClickDisconnectShortClip(result: ShortClipResult) {
        disconnectedShortClipResult = result
        _showDisconnectShortClipDialog.call()
    }

    fun onClickDisconnectShortClipDialogCancelButton() {
        disconnectedShortClipResult = null
    }

    fun onClickDisconnectShortClipDialogOkButton() {
        // Does nothing without a stored clip id; on success the whole connected list reloads from
        // the first page.
        disconnectedShortClipResult?.id?.let { id ->
            repository.requestDisconnectShortClip(shortclipId = id)
                .subscribe(
                    {
                        requestConnectedShortClipPageInfoList()
                    },
                    { throwable ->
                        RetrofitErrorUtils.handleError(throwable).let { errorData ->
                            LiveLogger.eWithNelo(
                                TAG,
                                "$TAG.requestDisconnectShortClip error, ${errorData.message}",
                                errorData.throwable
                            )
                        }
                    }
                ).bind(this)
        }
    }

    fun onClickEventRegister() {
        reserveLiveInfo?.id?.let {
            // The broadcast id is inserted into the event-registration URL template.
            _showWebView.value = String.format(Url.EVENT_REGISTER, it)
        }
    }

    fun onClickPreview() {
        reserveLiveInfo?.broadcastEndUrl?.let {
            _showWebView.value = it
        }
    }

    fun onClickReserveRegister() {
        // The id is only checked for presence; the opened URL is the same for every broadcast.
        if (reserveLiveInfo?.id != null) {
            _showWebView.value = Url.RESERVE_REGISTER
        }
    }

    fun onClickShortClipRegister() {
        // Emits null when there is no reserved broadcast id, so observers must handle a null
        // value.
        _showShortClipSelectListFragment.value = reserveLiveInfo?.id?.toLong()
    }

    fun onSelectShortClip() {
        requestConnectedShortClipPageInfoList()
    }

    companion object {
        private const val TAG = "LiveReserveCompleteViewModel"
        /**
         * Page size shared by the three-per-page grouping and the page count calculation.
         */
        private const val PAGE_ITEM_COUNT = 3L
    }
}
