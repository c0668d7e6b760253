/*
 * Keeps the category tab and sort-type state for a product list and turns changes to either into
 * refresh signals. Category items and the sort type live in MutableStateFlows, and
 * selectedCategoryId, categoryListVisible and refreshEvents are derived from them in
 * viewModelScope, so every write to categoryItems or sortType reaches those flows. loadCategories
 * fills the list through requestProductsCategories in pageSelectedScope, and item clicks re-mark
 * the selection. selectSortType stores the choice in ShoppingLiveViewerPreferenceManager, then
 * refresh() copies it into sortType. After construction, sortType follows the stored preference
 * only when refresh() runs.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common.modalpager.product

import com.navercorp.android.selective.livecommerceviewer.config.ShoppingLiveViewerSdkConfigsManager
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerRequestInfo
import com.navercorp.android.selective.livecommerceviewer.data.common.model.product.ShoppingLiveViewerProductsCategoryResult
import com.navercorp.android.selective.livecommerceviewer.data.nlog.ShoppingLiveViewerNlogEvtShpContentsParamCustom
import com.navercorp.android.selective.livecommerceviewer.tools.ShoppingLiveViewerType
import com.navercorp.android.selective.livecommerceviewer.tools.ace.ShoppingLiveViewerNlogClickEvent
import com.navercorp.android.selective.livecommerceviewer.tools.ace.ShoppingLiveViewerNlogClient
import com.navercorp.android.selective.livecommerceviewer.tools.extension.requestApiWithFlow
import com.navercorp.android.selective.livecommerceviewer.tools.extension.shareInScope
import com.navercorp.android.selective.livecommerceviewer.tools.extension.stateInScope
import com.navercorp.android.selective.livecommerceviewer.tools.extension.toJsonString
import com.navercorp.android.selective.livecommerceviewer.tools.logger.ShoppingLiveViewerLogger
import com.navercorp.android.selective.livecommerceviewer.tools.preference.ShoppingLiveViewerPreferenceManager
import com.navercorp.android.selective.livecommerceviewer.ui.common.modalpager.product.productpager.ShoppingLiveViewerModalProductTab
import com.navercorp.android.selective.livecommerceviewer.ui.common.recyclerview.ShoppingLiveViewerItem
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.flow.map

/**
 * 카테고리 탭과 상품 목록 화면의 상호작용을 관리하는 헬퍼
 */
internal class ShoppingLiveViewerProductListCategoryViewModelHelper constructor(
    viewModelScope: CoroutineScope,
    private val pageSelectedScope: CoroutineScope,
    private val viewerRequestInfo: ShoppingLiveViewerRequestInfo,
    private val tab: ShoppingLiveViewerModalProductTab,
    private val needToRefreshCategories: () -> Boolean,
    private val requestProductsCategories: suspend (viewerId: Long, placement: String) -> Flow<List<ShoppingLiveViewerProductsCategoryResult>>,
) : IShoppingLiveViewerProductListCategoryViewModelHelper {
    /** 선택된 상품 목록의 정렬 타입 */
    override val sortType: MutableStateFlow<ShoppingLiveViewerProductListSortType> =
        MutableStateFlow(ShoppingLiveViewerPreferenceManager.getProductSortType())

    /** 외부 상품 노출 여부 */
    override val externalExposedState: MutableStateFlow<Boolean> =
        MutableStateFlow(ShoppingLiveViewerSdkConfigsManager.isSolutionExternalProductExpose().not())

    /** 카테고리 목록 아이템 */
    override val categoryItems: MutableStateFlow<List<ShoppingLiveViewerProductListCategoryItem>> =
        MutableStateFlow(listOf())

    /** 카테고리 목록 UI 의 표시 여부 */
    override val categoryListVisible: StateFlow<Boolean> =
        combine(externalExposedState, categoryItems) { externalExposed, items ->
            externalExposed.not() && items.any()
        }.stateInScope(
            scope = viewModelScope,
            initialValue = false,
        )

    /** 선택된 카테고리의 ID, 선택된 카테고리가 없으면 -1 */
    override val selectedCategoryId: StateFlow<Long> =
        categoryItems.map {
            // Takes the id of the first item marked selected. For example, [a(false), b(true)]
            // yields b's id, while an empty list or one with nothing selected yields -1.
            it.firstOrNull { it.isSelected }?.id ?: -1L
        }.stateInScope(
            scope = viewModelScope,
            initialValue = -1L,
        )

    /**
     * 카테고리 또는 상품 목록 정렬 타입 변경 이벤트
     */
    override val refreshEvents: SharedFlow<Unit> =
        combine(selectedCategoryId, sortType) { _, _ -> }
            .drop(1)
            .shareInScope(viewModelScope)

    /**
     * 선택된 카테고리가 없고 정렬 타입이 저장된 값과 같은지 여부 리턴
     */
    override fun isPageSelected(): Boolean {
        // True only while no category is selected and sortType still matches the stored
        // preference. Both sides are read fresh from their current values on each call.
        return isRefreshing() && sortType.value == ShoppingLiveViewerPreferenceManager.getProductSortType()
    }

    /**
     * 저장된 정렬 타입으로 동기화한다.
     */
    override fun refresh() {
        // 변경된 premanager의 sortType으로 동기화.
        sortType.value = ShoppingLiveViewerPreferenceManager.getProductSortType()
    }

    /**
     * 정렬 타입이 저장된 값과 같은지 여부 리턴
     */
    override fun isCategoryEmpty(): Boolean {
        // The result depends on sortType and the preference alone. It is false only while the
        // preference holds a type that refresh() has not yet copied into sortType.
        return sortType.value == ShoppingLiveViewerPreferenceManager.getProductSortType()
    }

    /**
     * 선택된 카테고리를 설정한다.
     */
    private fun updateSelectedIndex(selectedIndex: Int) {
        // Works from a snapshot of the current list, and only the item at selectedIndex is marked.
        // An index of -1 or past the end clears every item, so selectedCategoryId falls to -1. For
        // example, three items and index 1 give false, true, false.
        val items = categoryItems.value
        setCategoryItems(
            items.mapIndexed { index, it ->
                it.copy(isSelected = index == selectedIndex)
            },
        )
    }

    /**
     * 카테고리 아이템 클릭 처리
     */
    private fun onClickCategoryItem(item: ShoppingLiveViewerItem<*>, viewFrameInWindow: IntArray) {
        // Live product tabs and other tabs log under different click events, and selectSortType
        // makes the same split.
        val event = when (tab.isLiveProductTab) {
            true -> ShoppingLiveViewerNlogClickEvent.PD_LIST_CATE_TAB_SLOT
            else -> ShoppingLiveViewerNlogClickEvent.PD_LIST_CATE_TAB_NL_SLOT
        }
        // An item that is not a category item logs an empty name but still goes through the
        // selection step below.
        val description = (item as? ShoppingLiveViewerProductListCategoryItem)?.name ?: ""
        ShoppingLiveViewerNlogClient.sendNlogClickEvent(
            nlogClickEvent = event,
            areaPosition = viewFrameInWindow,
            contentsParam = ShoppingLiveViewerNlogEvtShpContentsParamCustom.createNavi(description),
        )
        // 카테고리 선택 처리
        val checkedIndex = categoryItems.value.indexOf(item)
        // indexOf uses equality against the current list. If no equal item is there, it returns
        // -1, which deselects every category.
        updateSelectedIndex(checkedIndex)
    }

    /**
     * 카테고리 아이템 목록을 지정한다.
     */
    private fun setCategoryItems(items: List<ShoppingLiveViewerProductListCategoryItem>) {
        // This is the single write point for the list. Each assignment recomputes
        // selectedCategoryId and categoryListVisible. refreshEvents emits only if the selected id
        // actually changes, because StateFlow skips repeated values.
        categoryItems.value = items
    }

    /**
     * 정렬 타입을 선택한다.
     */
    override fun selectSortType(type: ShoppingLiveViewerProductListSortType, viewFrameInWindow: IntArray) {
        val event = when (tab.isLiveProductTab) {
            true -> ShoppingLiveViewerNlogClickEvent.PD_LIST_SORT
            else -> ShoppingLiveViewerNlogClickEvent.PD_LIST_SORT_NL
        }
        ShoppingLiveViewerNlogClient.sendNlogClickEvent(
            nlogClickEvent = event,
            areaPosition = viewFrameInWindow,
            contentsParam = ShoppingLiveViewerNlogEvtShpContentsParamCustom.createFilter("상품목록 정렬", type.text)
        )
        // 선택된 정렬 타입 저장
        ShoppingLiveViewerPreferenceManager.saveProductSortType(type)
        // refresh() is what moves the saved type into sortType. Picking the type already in effect
        // sets an equal value, so refreshEvents stays silent.
        refresh()
    }

    /**
     * 선택된 카테고리가 없는지 여부 리턴
     */
    override fun isRefreshing(): Boolean {
        // -1 is the value selectedCategoryId uses for no selection, so this is true for an empty
        // list or one with every item unselected.
        return selectedCategoryId.value == -1L
    }

    /**
     * 외부 상품 노출 여부를 갱신한다.
     */
    private fun refreshExternalExposedState() {
        // The config is read again on each load, so a change takes effect on the next
        // loadCategories call.
        externalExposedState.value = ShoppingLiveViewerSdkConfigsManager.isSolutionExternalProductExpose()
    }

    /**
     * 카테고리 목록을 API 를 통해 요청한다.
     */
    override fun loadCategories() {
        refreshExternalExposedState()
        // 외부연동 데이터 조회 안함 상태.
        if (externalExposedState.value) {
            // With external data off, the stored sort becomes RECOMMEND. reset() then selects the
            // first existing category and copies RECOMMEND into sortType, which can fire
            // refreshEvents. While this state is true, categoryListVisible stays false.
            ShoppingLiveViewerPreferenceManager.saveProductSortType(ShoppingLiveViewerProductListSortType.RECOMMEND)
            reset()
            return
        }

        // 카테고리 목록을 다시 요청할 필요가 없으면 첫번째 카테고리를 선택한다.
        if (needToRefreshCategories().not()) {
            // Keeps the list already loaded and marks its first entry. On an empty list nothing
            // becomes selected.
            updateSelectedIndex(0)
            return
        }

        val requestData = viewerRequestInfo.viewerId
        // requestName only labels the log messages. REPLAY viewers return here without a request,
        // leaving the current categories and selection unchanged.
        val requestName = when(viewerRequestInfo.viewerType) {
            ShoppingLiveViewerType.LIVE -> "v1/broadcast/{broadcastId}/products/categories"
            ShoppingLiveViewerType.REPLAY -> return
            ShoppingLiveViewerType.SHORT_CLIP -> "v1/shortclip/{shortclipId}/products/categories"
        }
        // The four lambdas are the request, then the handlers whose logs mark success, failure and
        // cancellation. The request is launched in pageSelectedScope rather than viewModelScope.
        pageSelectedScope.requestApiWithFlow(
            {
                // viewerId is passed as the viewer id and the tab's attachmentType as the
                // placement.
                requestProductsCategories(requestData, tab.attachmentType)
            },
            { responseData ->
                ShoppingLiveViewerLogger.reportInfo(
                    tag = TAG,
                    message = "API 응답(성공) : $requestName - $TAG" +
                            " > requestProductsCategories() : \n" +
                            "(1) 요청데이터 : $requestData\n" +
                            "(2) 응답데이터 : response=${responseData.toJsonString()}",
                )
                // Invalid entries are dropped first, then each remaining one is destructured into
                // name and id. Entries missing either value are removed by mapNotNull. For
                // example, responses [A, invalid B, C] become items A (selected) and C. The whole
                // list is replaced in one write.
                setCategoryItems(
                    responseData
                        .filter { it.isValid() }
                        .mapIndexed { position, response ->
                            val (name, id) = response

                            // 카테고리 View Item 생성
                            if (name != null && id != null) {
                                // The bound reference routes clicks on this item back into this
                                // helper's onClickCategoryItem.
                                ShoppingLiveViewerProductListCategoryItem(
                                    name = name,
                                    id = id,
                                    isSelected = position == 0, // 첫번째 항목이 자동으로 선택된다.
                                    onClick = ::onClickCategoryItem
                                )
                            } else {
                                null
                            }
                        }
                        .mapNotNull { it }
                )
            },
            { requestApiError ->
                ShoppingLiveViewerLogger.reportRetrofitError(
                    tag = TAG,
                    message = "API 응답(실패) : $requestName - $TAG" +
                            " > requestProductsCategories() : \n" +
                            "(1) 요청데이터 : $requestData\n" +
                            "(2) 응답에러 : errorCode=${requestApiError.errorCode}, message=${requestApiError.message}",
                    t = requestApiError.throwable,
                )

                // On failure, the previously loaded list is kept and its first entry is
                // re-selected. An empty list stays empty with nothing selected.
                updateSelectedIndex(0)
            },
            { requestApiError ->
                ShoppingLiveViewerLogger.reportDebug(
                    tag = TAG,
                    message = "API 응답(취소) : $requestName - $TAG" +
                            " > requestProductsCategories() : \n" +
                            "(1) 요청데이터 : $requestData\n" +
                            "(2) 응답에러 : errorCode=${requestApiError.errorCode}, message=${requestApiError.message}",
                )
            },)
    }

    /**
     * 카테고리와 정렬 타입 선택을 초기화한다.
     */
    override fun reset() {
        // 카테고리 선택 초기화
        updateSelectedIndex(0)
        // 정렬 타입 선택 초기화
        refresh()
    }

    companion object {
        /**
         * Used as the tag for every log call in this class.
         */
        private val TAG =
            ShoppingLiveViewerProductListCategoryViewModelHelper::class.java.simpleName
    }
}
