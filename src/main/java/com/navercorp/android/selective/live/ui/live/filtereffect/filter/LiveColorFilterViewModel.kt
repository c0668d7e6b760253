/*
 * Keeps the color filter list for a live broadcast's filter tab, builds it from a server response,
 * restores the last applied filter from a Room store and publishes the selection, category
 * highlight and scroll targets through LiveData. Creation loads the stored entity on the IO
 * dispatcher and then requests the list. The helper's callback rebuilds the list, derives category
 * index ranges from it and selects a filter, in that order, before emitting updateList. Server
 * filters are selected only after their resource downloads; the original and LIFE_1 entries are
 * selected at once. User picks, progress changes and apply failures all update the shared
 * colorFilterList and selectedColorFilter.
 */
package com.navercorp.android.selective.live.ui.live.filtereffect.filter

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.navercorp.android.selective.common.model.NonNullMutableLiveData
import com.navercorp.android.selective.common.model.NullableMutableLiveData
import com.navercorp.android.selective.common.retrofit.api.error.RetrofitError
import com.navercorp.android.selective.common.tools.extension.safeLaunch
import com.navercorp.android.selective.common.tools.kotlin.UnitMutableLiveData
import com.navercorp.android.selective.live.R
import com.navercorp.android.selective.live.effectfilemanager.downloader.model.EffectData
import com.navercorp.android.selective.live.model.live.colorfilter.LiveColorFilterCategoryInfo
import com.navercorp.android.selective.live.model.live.colorfilter.LiveColorFilterCategoryType
import com.navercorp.android.selective.live.model.live.colorfilter.LiveColorFilterInfo
import com.navercorp.android.selective.live.model.live.colorfilter.PrismColorFilterInfo
import com.navercorp.android.selective.live.model.live.effect.LiveEffectCategoryType
import com.navercorp.android.selective.live.model.live.effect.LiveEffectListResult
import com.navercorp.android.selective.live.model.live.effect.LiveFilterEffectType
import com.navercorp.android.selective.live.model.live.room.colorfilter.LiveRecentlyAppliedColorFilterEntity
import com.navercorp.android.selective.live.model.live.room.colorfilter.LiveRecentlyAppliedColorFilterRoomDb
import com.navercorp.android.selective.live.tools.LiveLogger
import com.navercorp.android.selective.live.tools.LiveToastUtils
import com.navercorp.android.selective.live.ui.live.filtereffect.manager.LiveEffectRequestHelper
import com.navercorp.android.selective.live.ui.live.live.listener.OnLiveCallbackListener
import kotlinx.coroutines.Dispatchers

class LiveColorFilterViewModel : ViewModel(), OnLiveCallbackListener {

    companion object {
        private const val TAG = "LiveColorFilterViewModel"
        /**
         * A loaded list with no matching server item holds the original plus the local LIFE_1
         * entry (2 entries), and a failed response leaves only the original (1 entry). So a list
         * of 2 or fewer means no server filter arrived yet and a new request is due.
         */
        private const val DEFAULT_COLOR_FILTER_COUNT = 2
    }

    /**
     * Index 0 holds the original entry after every response, and each server entry's position
     * equals its index in this list.
     */
    val colorFilterList = arrayListOf<LiveColorFilterInfo>()

    /**
     * One entry per LiveColorFilterCategoryType giving the first and last index of that type in
     * colorFilterList; it stays empty while the list holds only the original.
     */
    val colorFilterCategoryList = arrayListOf<LiveColorFilterCategoryInfo>()

    private val _updateList = UnitMutableLiveData()
    val updateList: LiveData<Unit> = _updateList

    private val _selectedColorFilter = NullableMutableLiveData<Pair<LiveColorFilterInfo, Boolean>>() // Boolean: 사용자가 직접 선택한 경우 true
    val selectedColorFilter: LiveData<Pair<LiveColorFilterInfo, Boolean>> = _selectedColorFilter

    private val _colorFilterVisibility = NonNullMutableLiveData(false)
    val colorFilterVisibility: LiveData<Boolean> = _colorFilterVisibility

    private val _scrollToPosition = NullableMutableLiveData<LiveColorFilterCategoryInfo>()
    val scrollToPosition: LiveData<LiveColorFilterCategoryInfo> = _scrollToPosition

    private val _scrollToSelectedColorFilterPosition = NullableMutableLiveData<Int>()
    val scrollToSelectedColorFilterPosition: LiveData<Int> = _scrollToSelectedColorFilterPosition

    /**
     * Follows the category of selectedColorFilter and is also set directly when a category tab is
     * clicked.
     */
    private val _selectedColorFilterCategory = MediatorLiveData<LiveColorFilterCategoryType?>()
    val selectedColorFilterCategory: LiveData<LiveColorFilterCategoryType?> = _selectedColorFilterCategory

    private var firstRequest = true

    private var recentlyAppliedColorFilterEntity: LiveRecentlyAppliedColorFilterEntity? = null

    private val recentlyAppliedColorFilterDao by lazy { LiveRecentlyAppliedColorFilterRoomDb.getDatabase().getDao() }

    /**
     * The error callback builds the list from a null result, so a failed request still leaves the
     * original filter selectable.
     */
    private val effectRequestHelper = LiveEffectRequestHelper(
        { onReceiveColorFilterList(it) },
        { onReceiveColorFilterList(null) }
    )

    init {
        _selectedColorFilterCategory.addSource(selectedColorFilter) {
            updateSelectedColorFilterCategory(it.first.prismColorFilterInfo.categoryType)
        }
        viewModelScope.safeLaunch(
            TAG,
            Dispatchers.IO,
        ) {
            // The entity must be loaded before the request is sent, because selectColorFilter
            // reads it when the response arrives.
            recentlyAppliedColorFilterEntity = recentlyAppliedColorFilterDao.getLiveColorFilterEntity()

            requestColorFilterListIfNeed()
        }
    }

    /**
     * Matches on prismColorFilterInfo rather than identity, since the info to restore can be a
     * different object from the entries in the current list; returns null when info is null or not
     * found.
     */
    private fun getSelectedColorFilter(info: LiveColorFilterInfo?): LiveColorFilterInfo? {
        for (colorFilterInfo in colorFilterList) {
            if (colorFilterInfo.prismColorFilterInfo == info?.prismColorFilterInfo) {
                return colorFilterInfo
            }
        }
        return null
    }

    private fun initSelectStatus() {
        for (colorFilterInfo in colorFilterList) {
            colorFilterInfo.init()
        }
    }

    private fun makeColorFilterCategoryList() {
        colorFilterCategoryList.clear()
        // Example: a list of only the original gives an empty category list, so no category tab is
        // highlighted.
        if (colorFilterList.size <= 1) return

        LiveColorFilterCategoryType.values().forEach { type ->
            val startPosition = colorFilterList.indexOfFirst { it.prismColorFilterInfo.categoryType == type }
            // If entries 1 and 2 have type X, X gets start 1 and end 2; a type with no entry gets
            // -1 for both. The range runs from first to last match, so entries of another type
            // between them fall inside it.
            val endPosition = colorFilterList.indexOfLast { it.prismColorFilterInfo.categoryType == type }

            val colorFilterCategoryInfo = LiveColorFilterCategoryInfo(type, false, startPosition, endPosition)
            colorFilterCategoryList.add(colorFilterCategoryInfo)
        }
    }

    private fun makeColorFilterList(result: LiveEffectListResult?) {
        colorFilterList.clear()
        colorFilterList.add(LiveColorFilterInfo.makeOriginal())

        // A null result or null items leaves only the original entry.
        val items = result?.items ?: return
        // Order follows the declaration order of PrismColorFilterInfo, not the server's order;
        // server items whose itemId matches no entry are dropped. The local LIFE_1 entry is added
        // just before any server item carrying LIFE_1's itemId.
        for (prismColorFilter in PrismColorFilterInfo.values()) {
            if (prismColorFilter == PrismColorFilterInfo.LIFE_1) {
                colorFilterList.add(LiveColorFilterInfo.makeLife1Filter())
            }

            items.forEach { colorFilterItem ->
                if (prismColorFilter.itemId == colorFilterItem.itemId) {
                    colorFilterList.add(
                        LiveColorFilterInfo(
                            colorFilterResult = colorFilterItem,
                            position = colorFilterList.size,
                            prismColorFilterInfo = prismColorFilter,
                        )
                    )
                }
            }
        }
    }

    private fun onReceiveColorFilterList(result: LiveEffectListResult?) {
        // Categories read indices from the new list, and selection needs both built, so this order
        // must hold; updateList is emitted last.
        makeColorFilterList(result)
        makeColorFilterCategoryList()
        selectColorFilter()
        _updateList.call()
    }

    private fun onVisibleColorFilter() {
        // Retries the request if no server filter has loaded, then re-highlights the selected
        // filter's category and asks the view to scroll to it.
        requestColorFilterListIfNeed()
        updateSelectedColorFilterCategory(_selectedColorFilter.value?.first?.prismColorFilterInfo?.categoryType)
        _scrollToSelectedColorFilterPosition.value = _selectedColorFilter.value?.first?.position
    }

    private fun requestColorFilterListIfNeed() {
        if (colorFilterList.size <= DEFAULT_COLOR_FILTER_COUNT) {
            LiveLogger.iWithNelo(TAG, "color filter 목록 요청 함")
            effectRequestHelper.request(LiveEffectCategoryType.COLOR)
        }
    }

    /**
     * A missing or original match falls back to the original. LIFE_1 needs no download and is
     * selected at once with the stored progress. A server filter is selected only after its
     * resource downloads; on failure the error is only logged and nothing is selected here.
     */
    private fun restoreColorFilterInfo(restoreInfo: LiveColorFilterInfo) {
        getSelectedColorFilter(restoreInfo).apply {
            if (this == null || isOriginalFilter()) {
                selectOriginal()
            } else {
                if (isLife1Filter()) {
                    progress = restoreInfo.progress
                    this.select = true
                    _updateList.call()
                    // false marks this as a restore rather than a user pick.
                    _selectedColorFilter.value = this to false
                    return
                }

                effectRequestHelper.downloadEffect(
                    this.colorFilterResult,
                    object : LiveEffectRequestHelper.OnEffectDownloadListener {
                        override fun onErrorDownload(error: RetrofitError) {
                            LiveLogger.eWithNelo(
                                TAG,
                                "저장된 color filter resource url 로드 실패\ninfo = ${this@apply}",
                                error.throwable,
                            )
                        }

                        override fun onFinishDownload(data: EffectData) {
                            LiveLogger.iWithNelo(TAG, "저장된 color filter resource url 로드 성공\ninfo = ${this@apply}, EffectData = $data")
                            progress = restoreInfo.progress
                            this@apply.select = true
                            // The downloaded local path is kept on the list entry so the applied
                            // filter uses the fetched file.
                            colorFilterResult.savedResourceUrlLocalPath = data.filaPath
                            _updateList.call()
                            _selectedColorFilter.value = this@apply to false
                        }
                    }
                )
            }
        }
    }

    private fun saveRecentlyAppliedColorFilterEntity(info: LiveColorFilterInfo) {
        // Runs on the IO dispatcher and inserts a new entity holding info, including its current
        // progress.
        viewModelScope.safeLaunch(
            TAG,
            Dispatchers.IO,
        ) {
            recentlyAppliedColorFilterDao.insert(
                LiveRecentlyAppliedColorFilterEntity().apply {
                    this.info = info
                }
            )
        }
    }

    private fun selectColorFilter() {
        // A saved entity is restored on each list response; another response comes only after one
        // that loaded no server filter. If the entity exists but holds no info, nothing is selected
        // here.
        if (firstRequest && recentlyAppliedColorFilterEntity != null) {
            recentlyAppliedColorFilterEntity?.info?.let {
                restoreColorFilterInfo(it)
            }
        } else {
            selectOriginal()
        }
    }

    private fun selectOriginal() {
        // Index 0 is the original entry whenever the list is non-empty; an empty list selects
        // nothing.
        colorFilterList.getOrNull(0)?.select = true
        colorFilterList.getOrNull(0)?.let { _selectedColorFilter.value = it to false }
    }

    /**
     * 사용자가 선택한 color filter 로 변경한다
     */
    internal fun updateSelectedColorFilter(info: LiveColorFilterInfo) {
        // Clears the old selection before marking the new one, persists the choice, refreshes the
        // list and only then publishes the pair with true.
        initSelectStatus()
        info.select = true
        saveRecentlyAppliedColorFilterEntity(info)
        _updateList.call()
        _selectedColorFilter.value = info to true
    }

    /**
     * Called with null, every category is unhighlighted and null is published.
     */
    private fun updateSelectedColorFilterCategory(type: LiveColorFilterCategoryType? = null) {
        colorFilterCategoryList.forEach {
            it.select = false
        }

        colorFilterCategoryList.forEach {
            if (it.type == type) {
                it.select = true
            }
        }

        _selectedColorFilterCategory.value = type
    }

    /**
     * 외부 이벤트 처리
     */
    fun onChangedFilterEffectVisibility(visible: Boolean) {
        if (visible) {
            onVisibleColorFilter()
        }
    }

    fun onChangedTab(type: LiveFilterEffectType) {
        // Other tabs only hide the filter panel; the list request and scroll happen only for the
        // filter tab.
        _colorFilterVisibility.value = type.isFilter()
        if (type.isFilter()) onVisibleColorFilter()
    }

    override fun onCleared() {
        effectRequestHelper.clear()
    }

    fun onClickColorFilter(info: LiveColorFilterInfo) {
        val selectedColorFilter = _selectedColorFilter.value?.first
        // 이미 선택한 color filter 경우 무시
        if (info == selectedColorFilter) return

        // These two are selected at once; any other filter is selected only after its resource
        // downloads, and a failed download shows a retry toast and keeps the previous selection.
        if (info.isOriginalFilter() || info.isLife1Filter()) {
            updateSelectedColorFilter(info)
        } else {
            effectRequestHelper.downloadEffect(
                info.colorFilterResult,
                object : LiveEffectRequestHelper.OnEffectDownloadListener {
                    override fun onErrorDownload(error: RetrofitError) {
                        LiveLogger.eWithNelo(TAG, "color filter resource url 로드 실패\ninfo = $info", error.throwable)
                        LiveToastUtils.show(R.string.error_app_service_retry)
                    }

                    override fun onFinishDownload(data: EffectData) {
                        LiveLogger.iWithNelo(TAG, "color filter resource url 로드 성공\ninfo = $info, EffectData = $data")
                        info.colorFilterResult.savedResourceUrlLocalPath = data.filaPath
                        updateSelectedColorFilter(info)
                    }
                }
            )
        }
    }

    fun onClickColorFilterCategory(info: LiveColorFilterCategoryInfo) {
        updateSelectedColorFilterCategory(info.type)
        _scrollToPosition.value = info
    }

    fun onColorFilterApplyError(failed: LiveColorFilterInfo) {
        LiveLogger.iWithNelo(TAG, "color filter 적용에 실패했으므로 original 필터로 선택함")
        if (!failed.isOriginalFilter() && !failed.isLife1Filter()) {
            // Only server filters have a downloaded effect to delete.
            effectRequestHelper.deleteEffect(failed.colorFilterResult)
        }
        // Falls back through onClickColorFilter, so if the original is already selected the
        // fallback does nothing.
        colorFilterList.getOrNull(0)?.let { onClickColorFilter(it) }
    }

    /**
     * Re-applies the current selection through the restore path when the capture manager is ready;
     * a server filter is downloaded again and published with false.
     */
    override fun onPrepareAvCaptureMgr() {
        _selectedColorFilter.value?.first?.let {
            restoreColorFilterInfo(it)
        }
    }

    fun onProgressChanged(progress: Int) {
        // Progress is changed in place on the selected entry without emitting selectedColorFilter,
        // and every change is persisted as its own insert.
        _selectedColorFilter.value?.first?.progress = progress
        _selectedColorFilter.value?.first?.let {
            saveRecentlyAppliedColorFilterEntity(it)
        }
    }
}
