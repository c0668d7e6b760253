/*
 * Backs a screen that lists short clips with three optional filters, a per-item more menu, delete
 * and modify actions, and a total count. A Paging 3 pager builds ShortClipListPagingSource from
 * the current filter values, and its cached pages are combined with a locally kept list of deleted
 * clips, which are hidden by id and subtracted from the reported total. Delete and modify first
 * pass an authority check and both act on the clip stored by onClickMoreOption, so the more menu
 * must be opened before either runs. Choosing a filter takes two calls: onClickFilter records
 * which filter is open and publishes its labels, then onClickItemInFilter writes the chosen entry.
 */
package com.navercorp.android.selective.live.ui.live.shortclip.shortcliplist

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.cachedIn
import androidx.paging.filter
import com.navercorp.android.selective.common.Url
import com.navercorp.android.selective.common.data.source.Result
import com.navercorp.android.selective.common.data.source.suspendRunCatching
import com.navercorp.android.selective.common.tools.Logger
import com.navercorp.android.selective.common.tools.extension.safeLaunch
import com.navercorp.android.selective.common.tools.kotlin.SingleLiveEvent
import com.navercorp.android.selective.live.R
import com.navercorp.android.selective.live.model.live.authority.AuthorityInfo
import com.navercorp.android.selective.live.model.live.authority.LiveContentType
import com.navercorp.android.selective.live.model.live.shortclip.ShortClipDeleteInvalidRepresentProductImageException
import com.navercorp.android.selective.live.model.live.shortclip.ShortClipDeleteUnexposedException
import com.navercorp.android.selective.live.model.live.shortclip.ShortClipDeletedException
import com.navercorp.android.selective.live.model.live.shortclip.ShortClipResult
import com.navercorp.android.selective.live.tools.LiveConfigManager
import com.navercorp.android.selective.live.tools.LiveLogger
import com.navercorp.android.selective.live.tools.LiveToastUtils
import com.navercorp.android.selective.live.ui.live.shortclip.ShortClipListCreatedTypeFilter
import com.navercorp.android.selective.live.ui.live.shortclip.ShortClipListExposeTypeFilter
import com.navercorp.android.selective.live.ui.live.shortclip.ShortClipListStatusesFilter
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.rx2.await

class ShortClipListViewModel() : ViewModel() {

    companion object {
        private const val TAG = "ShortClipListViewModel"
    }

    enum class ShortClipListFilterType {
        CREATED,
        STATUSES,
        EXPOSE
    }

    /**
     * Set by onClickFilter and read by onClickItemInFilter; while it is null, picking an item in a
     * filter changes nothing.
     */
    private var currentOpenFilterType: ShortClipListFilterType? = null

    /**
     * A null value means the user has not chosen this filter yet; onClickFilter highlights the ALL
     * entry in that case.
     */
    private val _createdTypeFilter = MutableStateFlow<ShortClipListCreatedTypeFilter?>(null)
    val createdTypeFilter: StateFlow<ShortClipListCreatedTypeFilter?> = _createdTypeFilter.asStateFlow()

    private val _statusesFilter = MutableStateFlow<ShortClipListStatusesFilter?>(null)
    val statusesFilter: StateFlow<ShortClipListStatusesFilter?> = _statusesFilter.asStateFlow()

    private val _exposeTypeFilter = MutableStateFlow<ShortClipListExposeTypeFilter?>(null)
    val exposeTypeFilter: StateFlow<ShortClipListExposeTypeFilter?> = _exposeTypeFilter.asStateFlow()

    /**
     * Holds the label resource ids of the filter being shown, paired with the index to mark as
     * selected. It starts with the created-type labels and index 0 until onClickFilter replaces
     * it.
     */
    private val _typeFilterStatus = MutableStateFlow<Pair<List<Int>, Int>>(
        ShortClipListCreatedTypeFilter.entries.map {
            it.resId
        } to 0
    )
    val typeFilterStatus = _typeFilterStatus.asStateFlow()

    /**
     * Each change assigns a new list built with plus, because a StateFlow emits only when the new
     * value is not equal to the old one, so adding to the same list in place would not update the
     * list or the count.
     */
    private val deletedShortClipList = MutableStateFlow<List<ShortClipResult>>(mutableListOf())
    /**
     * Filters are read only when the pager builds a paging source, so a new filter value reaches
     * the list only after a refresh creates a new source. Deleted clips are hidden by id on top of
     * the cached pages, so a deletion shows without reloading, until a refresh loads the list
     * (and its total) without them.
     */
    var shortClipList =
        combine(
            Pager(
                config = PagingConfig(pageSize = 50),
                pagingSourceFactory = {
                    deletedShortClipList.value = emptyList()
                    ShortClipListPagingSource(
                        _totalListSize = _totalListSize,
                        createdType = _createdTypeFilter.value,
                        statuses = _statusesFilter.value,
                        exposeType = _exposeTypeFilter.value
                    )
                }
            ).flow.cachedIn(viewModelScope),
            deletedShortClipList
        ) { pagingData, deletedShortClipList ->
            var filteredData = pagingData
            // Each deleted clip wraps the page data in one more filter, so after deleting clips
            // with ids 7 and 9 both ids are dropped from every loaded page.
            deletedShortClipList.forEach { deletedShortClipResult ->
                filteredData = filteringDeletedShortClipResult(filteredData, deletedShortClipResult)
            }
            filteredData
        }

    private val _selectedMoreOption = MutableStateFlow<Int?>(null)
    val selectedMoreOption = _selectedMoreOption.asStateFlow()
    /**
     * The clip whose more menu is open; delete and modify read it, and unSelectMoreOption clears
     * it together with the selected index.
     */
    private var selectedMoreResult: ShortClipResult? = null

    /**
     * Handed to the paging source when it is built. The pager's factory lambda runs only when the
     * list is collected, after this property has been initialized, even though it is declared
     * further down.
     */
    private val _totalListSize = MutableStateFlow(0L)
    /**
     * Reports the visible count: with a total of 120 and two clips deleted since the last load, it
     * shows 118. It resets when a new paging source empties the deleted list, and it shows 0 until
     * the first subscriber arrives.
     */
    val shortClipListSize = combine(
        _totalListSize,
        deletedShortClipList
    ) { total, delete ->
        total - delete.size
    }.stateIn(
        scope = viewModelScope,
        started = SharingStarted.WhileSubscribed(),
        initialValue = 0L
    )

    private val _tooltipVisibility = MutableStateFlow(false)
    val tooltipVisibility: StateFlow<Boolean> = _tooltipVisibility

    /**
     * Runs action only after the SHORTCLIP authority request succeeds. With skipNoAuthority set, a
     * NoAuthority answer also runs it; otherwise that answer and Error show the error dialog with
     * their message, and Logout shows the logout dialog. Every caller in this class passes true.
     */
    private fun checkShortClipAuthority(skipNoAuthority: Boolean = false, action: () -> Unit) {
        viewModelScope.safeLaunch(TAG) {
            val result = suspendRunCatching {
                LiveConfigManager.requestCheckAuthority(LiveContentType.SHORTCLIP).await()
            }
            when (result) {
                is Result.Success -> {
                    val data = result.data
                    if (data is AuthorityInfo.Success) {
                        action()
                    } else if (data is AuthorityInfo.NoAuthority) {
                        if (skipNoAuthority) {
                            action()
                        } else {
                            _showErrorDialog.value = data.message
                        }
                    } else if (data is AuthorityInfo.Logout) {
                        _showLogoutDialog.call()
                    } else if (data is AuthorityInfo.Error) {
                        _showErrorDialog.value = data.message
                    }
                }

                is Result.Error -> {
                    // a failed authority check is ignored
                }
            }
        }
    }

    private val _createShortClip = SingleLiveEvent<Unit>()
    val createShortClip: LiveData<Unit> = _createShortClip

    private val _closeShortClip = SingleLiveEvent<Unit>()
    val closeShortClip: LiveData<Unit> = _closeShortClip

    private val _modifyShortClip = SingleLiveEvent<Long>()
    val modifyShortClip: LiveData<Long> = _modifyShortClip

    private val _refresh = MutableSharedFlow<Unit>()
    val refresh: SharedFlow<Unit> = _refresh

    private val _refreshWithScrollTop = MutableSharedFlow<Unit>()
    val refreshWithScrollTop: SharedFlow<Unit> = _refreshWithScrollTop

    private fun filteringDeletedShortClipResult(
        paging: PagingData<ShortClipResult>,
        deletedShortClip: ShortClipResult
    ): PagingData<ShortClipResult> {
        // Compares by id rather than by object, so a clip reloaded as a different instance is
        // still hidden.
        return paging.filter {
            deletedShortClip.id != it.id
        }
    }

    private fun unSelectMoreOption() {
        _selectedMoreOption.value = null
        selectedMoreResult = null
    }

    fun closeShortClip() {
        _closeShortClip.call()
    }

    fun createShortClip() {
        _createShortClip.call()
    }

    /**
     * Both deny branches clear the selection because no further dialog needs it. The delete dialog
     * branch keeps it, so the OK button can still read the clip. With nothing selected, both
     * checks are false and the delete dialog is shown.
     */
    fun onClickDelete() {
        checkShortClipAuthority(true) {
            if (true == selectedMoreResult?.isPlanning()) {
                _showDeleteDeniedDialog.call()
                unSelectMoreOption()
            } else if (true == selectedMoreResult?.isPlainExposeTypeClose()) {
                _showCloseExposeTypeShortClipDeleteDeniedDialog.call()
                unSelectMoreOption()
            } else {
                _showDeleteDialog.call()
            }
        }
    }

    fun onClickDeleteDialogCancelButton() {
        unSelectMoreOption()
    }

    fun onClickDeleteDialogOkButton() {
        // Taken before the coroutine starts, so a scroll that clears the selection while the
        // request runs does not change which clip gets hidden.
        val deletingResult = selectedMoreResult
        viewModelScope.safeLaunch(TAG) {
            val result = suspendRunCatching {
                // With no selected clip, the request is skipped.
                val id = deletingResult?.id ?: return@suspendRunCatching
                repository.requestDeleteShortClip(id).await()
            }
            when (result) {
                is Result.Success -> {
                    // If deletingResult is null the coroutine returns here, before hiding anything
                    // or clearing the selection.
                    deletedShortClipList.value = deletedShortClipList.value.plus(
                        deletingResult ?: return@safeLaunch
                    )
                    unSelectMoreOption()
                }

                is Result.Error -> {
                    LiveLogger.eWithNelo(
                        TAG,
                        "ShortClipListViewModel.requestDeleteShortClip error ${result.exception.message}",
                        result.exception
                    )
                    // An already deleted clip only shows its dialog and stays in the list with its
                    // selection kept. An invalid represent-product-image error is handled like a
                    // success and hides the clip locally. Any other exception shows a retry-later
                    // toast.
                    if (result.exception is ShortClipDeletedException) {
                        _showAlreadyDeleteDialog.call()
                    } else if (result.exception is ShortClipDeleteUnexposedException) {
                        _showDeleteErrorDialog.value = result.exception.message
                    } else if (result.exception is ShortClipDeleteInvalidRepresentProductImageException) {
                        deletedShortClipList.value = deletedShortClipList.value.plus(
                            deletingResult ?: return@safeLaunch
                        )
                        unSelectMoreOption()
                    } else {
                        LiveToastUtils.show(R.string.live_error_retry_later)
                    }
                }
            }
        }
    }

    fun onClickFilter(type: ShortClipListFilterType) {
        currentOpenFilterType = type
        when (type) {
            ShortClipListFilterType.CREATED -> {
                _typeFilterStatus.value = ShortClipListCreatedTypeFilter.entries.map {
                    it.resId
                } to ShortClipListCreatedTypeFilter.entries.indexOf(
                    _createdTypeFilter.value ?: ShortClipListCreatedTypeFilter.ALL
                )
            }

            ShortClipListFilterType.STATUSES -> {
                _typeFilterStatus.value = ShortClipListStatusesFilter.entries.map {
                    it.resId
                } to ShortClipListStatusesFilter.entries.indexOf(
                    _statusesFilter.value ?: ShortClipListStatusesFilter.ALL
                )
            }

            ShortClipListFilterType.EXPOSE -> {
                _typeFilterStatus.value = ShortClipListExposeTypeFilter.entries.map {
                    it.resId
                } to ShortClipListExposeTypeFilter.entries.indexOf(
                    _exposeTypeFilter.value ?: ShortClipListExposeTypeFilter.ALL
                )
            }

            else -> {}
        }
    }

    /**
     * index must lie within the entries of the filter that onClickFilter opened; a larger index
     * throws from the array access.
     */
    fun onClickItemInFilter(index: Int) {
        when (currentOpenFilterType) {
            ShortClipListFilterType.CREATED -> {
                _createdTypeFilter.value = ShortClipListCreatedTypeFilter.entries.toTypedArray()[index]
            }

            ShortClipListFilterType.STATUSES -> {
                _statusesFilter.value = ShortClipListStatusesFilter.entries.toTypedArray()[index]
            }

            ShortClipListFilterType.EXPOSE -> {
                _exposeTypeFilter.value = ShortClipListExposeTypeFilter.entries.toTypedArray()[index]
            }

            else -> {}
        }
    }

    fun onClickModify() {
        // With no clip selected, this opens creation instead of modification; the selection is
        // cleared in both cases.
        checkShortClipAuthority(true) {
            val shortClipId = selectedMoreResult?.id
            if (shortClipId == null) {
                createShortClip()
            } else {
                _modifyShortClip.value = shortClipId
            }
            unSelectMoreOption()
        }
    }

    /**
     * Works as a toggle: tapping index 3 selects it, tapping 3 again clears it, and tapping 5
     * while 3 is open moves the selection to 5.
     */
    fun onClickMoreOption(index: Int, result: ShortClipResult) {
        if (_selectedMoreOption.value == null || _selectedMoreOption.value != index) {
            _selectedMoreOption.value = index
            selectedMoreResult = result
        } else {
            unSelectMoreOption()
        }
    }

    /**
     * A null id is ignored; id 42 opens the base tool URL followed by shortclips/42/stats.
     */
    fun onClickStatistics(id: Long?) {
        id?.let {
            _showWebView.value = Url.TOOL_SHOPPING_LIVE + "shortclips/$it/stats"
        }
    }

    fun onClickTooltip() {
        _tooltipVisibility.value = !_tooltipVisibility.value
    }

    fun onClickTooltipClose() {
        _tooltipVisibility.value = false
    }

    /**
     * Closes any open more menu as soon as the list moves.
     */
    fun onListScroll() {
        unSelectMoreOption()
    }

    /**
     * The shared flow has no replay or buffer, so emit waits for current collectors and the event
     * is lost if nobody is collecting.
     */
    fun onRefresh() {
        viewModelScope.safeLaunch(TAG) {
            _refresh.emit(Unit)
        }
    }

    fun onRefreshWithScrollTop() {
        viewModelScope.safeLaunch(TAG) {
            _refreshWithScrollTop.emit(Unit)
        }
    }

    private val _showErrorDialog = SingleLiveEvent<String>()
    val showErrorDialog: LiveData<String> = _showErrorDialog

    private val _showLogoutDialog = SingleLiveEvent<Unit>()
    val showLogoutDialog: LiveData<Unit> = _showLogoutDialog

    private val _showDeleteDialog = SingleLiveEvent<Unit>()
    val showDeleteDialog: LiveData<Unit> = _showDeleteDialog

    private val _showAlreadyDeleteDialog = SingleLiveEvent<Unit>()
    val showAlreadyDeleteDialog: LiveData<Unit> = _showAlreadyDeleteDialog

    private val _showDeleteErrorDialog = SingleLiveEvent<String>()
    val showDeleteErrorDialog: LiveData<String> = _showDeleteErrorDialog

    private val _showWebView = SingleLiveEvent<String>()
    val showWebView: LiveData<String> = _showWebView

    private val _showShoppingLiveViewer = SingleLiveEvent<String>()
    val showShoppingLiveViewer: LiveData<String> = _showShoppingLiveViewer
    /**
     * A null or empty endUrl is only logged, and no viewer event is sent.
     */
    fun showLiveView(result: ShortClipResult) {
        if (result.endUrl.isNullOrEmpty()) {
            Logger.eWithNelo(TAG, "result.endUrl is null or empty")
        } else {
            _showShoppingLiveViewer.value = result.endUrl
        }
    }

    private val _showDeleteDeniedDialog = SingleLiveEvent<Unit>()
    val showDeleteDeniedDialog: LiveData<Unit> = _showDeleteDeniedDialog

    private val _showCloseExposeTypeShortClipDeleteDeniedDialog = SingleLiveEvent<Unit>()
    val showCloseExposeTypeShortClipDeleteDeniedDialog: LiveData<Unit> =
        _showCloseExposeTypeShortClipDeleteDeniedDialog

    private val repository = ShortClipListRepository()

    private val _eventForApiTest = MutableStateFlow<String?>(null)
    val eventForApiTest = _eventForApiTest.asStateFlow()
    /**
     * Being a StateFlow, setting the same title twice in a row reaches collectors only once.
     */
    fun flowEventForApiTest(title: String) {
        _eventForApiTest.value = title
    }
}
