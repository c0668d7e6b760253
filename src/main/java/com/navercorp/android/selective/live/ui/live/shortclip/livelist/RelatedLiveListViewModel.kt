/*
 * Drives a paged list of related lives from which the user picks one. The Pager builds a
 * RelatedLiveListPagingSource on demand, and its callback writes a preselected item and position
 * into state that onSelectLive and unselectCurrentSelectedItem also rewrite. The UI observes the
 * position StateFlow and one-shot events for the cancel dialog, finishing, web view and the
 * completed choice, and onClickSelectComplete reads the stored item to decide which events fire.
 */
package com.navercorp.android.selective.live.ui.live.shortclip.livelist

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.cachedIn

import com.navercorp.android.selective.common.tools.extension.safeLaunch
import com.navercorp.android.selective.common.tools.kotlin.SingleLiveEvent
import com.navercorp.android.selective.live.domain.relatedlive.GetLiveInfoUseCase
import com.navercorp.android.selective.live.model.live.mylivelist.RelatedLiveResult
import com.navercorp.android.selective.live.tools.LiveLogger

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

class RelatedLiveListViewModel(
    private val connectedRelatedLiveId: Long,
    private val getLiveInfoUseCase: GetLiveInfoUseCase,
) : ViewModel() {
    /**
     * Starts at ALREADY_SELECT_RELATED_LIVE (-1) when a live is already connected (for example id
     * 42), otherwise null for no selection; the paging source also receives this flow.
     */
    private val _currentSelectedItemPosition = MutableStateFlow(
        if (connectedRelatedLiveId > 0) ALREADY_SELECT_RELATED_LIVE else null
    )
    val currentSelectedItemPosition: StateFlow<Int?> = _currentSelectedItemPosition
    private var isFinished = false

    private var currentSelectedItemResult: RelatedLiveResult? = null

    var liveList: Flow<PagingData<RelatedLiveResult>> = Pager(
        config = PagingConfig(pageSize = PAGE_SIZE),
        pagingSourceFactory = {
            RelatedLiveListPagingSource(
                connectedRelatedLiveId = connectedRelatedLiveId,
                _currentSelectedLivePosition = _currentSelectedItemPosition
            ) { selectedItem, itemPos ->
                selectedItem?.isSelected = true
                // Both fields are set together because onClickSelectComplete returns early when
                // the item is null and reads the position to choose its branch.
                currentSelectedItemResult = selectedItem
                _currentSelectedItemPosition.value = itemPos
            }
        },
    ).flow.cachedIn(viewModelScope)

    private val _liveSelectComplete = SingleLiveEvent<RelatedLiveResult>()
    val liveSelectComplete: LiveData<RelatedLiveResult> = _liveSelectComplete

    private val _showCancelDialog = SingleLiveEvent<Unit>()
    val showCancelDialog: LiveData<Unit> = _showCancelDialog

    private val _finishRelatedLive = SingleLiveEvent<Unit>()
    val finishRelatedLive: LiveData<Unit> = _finishRelatedLive

    private val _showWebView = SingleLiveEvent<String>()
    val showWebView: LiveData<String> = _showWebView

    private fun unselectCurrentSelectedItem() {
        currentSelectedItemResult = null
        _currentSelectedItemPosition.value = null
    }

    fun finish() {
        isFinished = true
    }

    /**
     * Returns true to consume back presses and show the cancel dialog until finish() sets
     * isFinished; after that it returns false so the caller handles the press.
     */
    fun onBackPressed(): Boolean {
        if (!isFinished) {
            onClickCancel()
            return true
        }
        return false
    }

    fun onClickCancel() {
        _showCancelDialog.call()
    }

    fun onClickCancelDialogOkButton() {
        _finishRelatedLive.call()
    }

    fun onClickSelectComplete() {
        if (currentSelectedItemResult == null) return
        // A position of -1 means the selection is still the already connected live, so the screen
        // closes without emitting it; picking position 3 instead emits that item, then closes.
        if (_currentSelectedItemPosition.value != ALREADY_SELECT_RELATED_LIVE) {
            _liveSelectComplete.value = currentSelectedItemResult!!
            _finishRelatedLive.call()
        } else {
            _finishRelatedLive.call()
        }
    }


    fun onClickThumbnail(result: RelatedLiveResult) {
        viewModelScope.safeLaunch(TAG) {
            // A null id or a null broadcastEndUrl ends the coroutine quietly with no web view
            // event, and errors are only logged.
            getLiveInfoUseCase(
                GetLiveInfoUseCase.Params(
                    id = result.id?.toInt() ?: return@safeLaunch
                )
            ).let {
                when (it) {
                    is GetLiveInfoUseCase.UseCaseResult.Error -> LiveLogger.wWithNelo(TAG, "onClickThumbnail() 에러 발생, ${it.message}")
                    is GetLiveInfoUseCase.UseCaseResult.Success -> {
                        _showWebView.value = it.liveResult.broadcastEndUrl ?: return@safeLaunch
                    }
                }
            }
        }
    }

    /**
     * Toggles by id: tapping the stored item again clears the selection, and any other item
     * replaces it along with its adapter position.
     */
    fun onSelectLive(liveResult: RelatedLiveResult, position: Int) {
        if (liveResult.id == currentSelectedItemResult?.id) {
            unselectCurrentSelectedItem()
        } else {
            currentSelectedItemResult = liveResult
            _currentSelectedItemPosition.value = position
        }
    }

    companion object {
        private const val TAG = "RelatedLiveListViewModel"
        const val ALREADY_SELECT_RELATED_LIVE = -1

        const val PAGE_SIZE = 20
    }
}
