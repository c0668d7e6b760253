/*
 * Renders a screen for reordering live-shopping products and applies each reorder directly to the
 * snapshot lists it receives. A view-model overload reads the lists and counts once, then passes
 * them to a stateless overload. That overload stacks a header and a lazy list, with an optional
 * representative section above a normal section, and overlays a bottom menu at the bottom. The
 * menu appears only while something is selected. Its four buttons change whichever list the first
 * selected item belongs to, then launch a scroll on the shared LazyListState. Every move ends in
 * resetOrder, which renumbers both the target list and the selection so the selection's
 * IndexedValue entries keep matching list entries by equality.
 */
package com.navercorp.android.selective.live.ui.addproduct.productorder

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.res.stringResource

import com.navercorp.android.selective.common.ui.composeview.customview.CenterAlignHeader
import com.navercorp.android.selective.common.ui.composeview.customview.PaddingAsStatusBar
import com.navercorp.android.selective.common.ui.theme.Grayscale_1000
import com.navercorp.android.selective.live.R
import com.navercorp.android.selective.live.model.ace.LiveAceEvent
import com.navercorp.android.selective.live.model.live.shoppingproduct.LiveShoppingProductResult
import com.navercorp.android.selective.live.tools.LiveCyneMex

import kotlinx.coroutines.launch

/**
 * Reads the view-model's lists and counts once through key-less remember, so later changes reach
 * this screen only when the view-model mutates those same snapshot lists in place.
 */
@Composable
fun ProductOrderController(
    productOrderViewModel: ProductOrderViewModel
) {
    /**
     * Data
     */
    val isMain = remember { productOrderViewModel.attachmentType.isMain() }
    val representIndexedProducts = remember { productOrderViewModel.representIndexedProducts }
    val normalIndexedProducts = remember { productOrderViewModel.normalIndexedProducts }
    val selectedItems = remember { productOrderViewModel.selectedItems }
    val normalScrollItemCount = remember { productOrderViewModel.normalScrollItemCount }
    // Reads the same property as normalScrollItemCount, and both values are captured at first
    // composition and stay fixed afterwards.
    val defaultNormalScrollItemCount = remember { productOrderViewModel.normalScrollItemCount }

    /**
     * Function
     */
    ProductOrderController(
        isMain = isMain,
        representIndexedProducts = representIndexedProducts,
        normalIndexedProducts = normalIndexedProducts,
        selectedItems = selectedItems,
        normalScrollItemCount = normalScrollItemCount,
        defaultNormalScrollItemCount = defaultNormalScrollItemCount,
        listState = rememberLazyListState(),
        onBackPressed = { productOrderViewModel.onBackPressed() },
        onClickSave = { productOrderViewModel.onClickSave() },
        onClickUnselect = { productOrderViewModel.onClickUnselect() },
        onClickItemSelected = { isChecked, representIndexedProduct, isRepresentList ->
            productOrderViewModel.onClickItemSelected(isChecked, representIndexedProduct, isRepresentList)
        },
    )
}

/**
 * Stateless overload used by both the view-model path and the preview. Each header callback is
 * wrapped so the click is logged before the callback runs.
 */
@Composable
fun ProductOrderController(
    isMain: Boolean,
    representIndexedProducts: SnapshotStateList<IndexedValue<LiveShoppingProductResult>>,
    normalIndexedProducts: SnapshotStateList<IndexedValue<LiveShoppingProductResult>>,
    selectedItems: SnapshotStateList<IndexedValue<LiveShoppingProductResult>>,
    normalScrollItemCount: Int,
    defaultNormalScrollItemCount: Int,
    listState: LazyListState,
    onBackPressed: () -> Unit,
    onClickSave: () -> Unit,
    onClickUnselect: () -> Unit,
    onClickItemSelected: (
        isChecked: Boolean,
        item: IndexedValue<LiveShoppingProductResult>,
        isRepresentList: Boolean,
    ) -> Unit,
) {
    // The Box lets the bottom menu overlay the lower edge of the list instead of taking its own
    // row in the Column.
    Box(
        modifier = Modifier.fillMaxSize(),
        contentAlignment = Alignment.Center,
    ) {
        Column(modifier = Modifier.fillMaxSize().padding(top = 2.dp)) {
            PaddingAsStatusBar()

            //  Header
            CenterAlignHeader(
                title = stringResource(R.string.live_order_product),

                onBackPressed = remember(onBackPressed) {
                    {
                        // remember keyed on the callback keeps the same wrapper lambda across
                        // recompositions until a different onBackPressed is passed in.
                        LiveCyneMex.requestClick(LiveAceEvent.BROADCAST_LIST_CHANGE_CANCEL)
                        onBackPressed()
                    }
                },

                enableRightBtn = true,
                onRightBtnPressed = remember(onClickSave) {
                    {
                        LiveCyneMex.requestClick(LiveAceEvent.BROADCAST_LIST_CHANGE_SAVE)
                        onClickSave()
                    }
                },
                rightBtnText = stringResource(R.string.live_order_product_save),
            )

            //  Product List
            RepresentProductListOrderView(
                isMain = isMain,
                representIndexedProducts = representIndexedProducts,
                normalIndexedProducts = normalIndexedProducts,
                selectedItems = selectedItems,
                normalScrollItemCount = normalScrollItemCount,
                listState = listState,
                onClickUnselect = onClickUnselect,
                onClickItemSelected = onClickItemSelected,
            )
        }

        //  Bottom Menu
        LiveProductOrderBottomMenu(
            modifier = Modifier.align(Alignment.BottomCenter),
            representIndexedProducts = representIndexedProducts,
            normalIndexedProducts = normalIndexedProducts,
            selectedItems = selectedItems,
            defaultNormalScrollItemCount = defaultNormalScrollItemCount,
            listState = listState,
        )
    }
}

/**
 * Picks the target list from the first selected item's represent flag, so every move assumes the
 * selection lies in one section. The list view marks only the matching section as selectable once
 * anything is selected.
 */
@Composable
fun LiveProductOrderBottomMenu(
    modifier: Modifier,
    representIndexedProducts: SnapshotStateList<IndexedValue<LiveShoppingProductResult>>,
    normalIndexedProducts: SnapshotStateList<IndexedValue<LiveShoppingProductResult>>,
    selectedItems: SnapshotStateList<IndexedValue<LiveShoppingProductResult>>,
    defaultNormalScrollItemCount: Int,
    listState: LazyListState,
) {
    // 하나도 선택되어 있지 않다면 Bottom Menu를 렌더링 하지 않음
    if (selectedItems.isEmpty()) {
        // With nothing selected no menu is drawn, which also keeps the first() and last() calls
        // below from running on an empty selection.
        return
    }

    val coroutineScope = rememberCoroutineScope()

    // An item whose represent is null or false is treated as normal here.
    val isRepresentList = selectedItems.first().value.represent == true
    val targetList = if (isRepresentList) representIndexedProducts else normalIndexedProducts

    // Up is disabled only when the selection is one gap-free run already starting at index 0, and
    // Down only when such a run ends at the target list's last index. A scattered selection keeps
    // both buttons enabled because a move still gathers it. Example: indices [0,1] disable Up, but
    // [0,2] leave it enabled.
    BottomMenu(
        modifier = modifier
            .fillMaxWidth()
            .height(54.dp)
            .background(Grayscale_1000),
        isEnableUp = !checkIndexLinear(selectedItems) || selectedItems.first().index != 0,
        isEnableDown = !checkIndexLinear(selectedItems) || selectedItems.last().index != targetList.lastIndex,
        onClickAllUp = {
            LiveCyneMex.requestClick(LiveAceEvent.BROADCAST_LIST_CHANGE_TOP)

            changeOrderToFirst(targetList, selectedItems)
            coroutineScope.launch {
                // Launched after the synchronous reorder above, so the scroll runs against the
                // already renumbered lists.
                scrollToListStart(
                    state = listState,
                    isRepresentList = isRepresentList,
                    defaultNormalScrollItemCount = defaultNormalScrollItemCount,
                )
            }
        },
        onClickAllDown = {
            LiveCyneMex.requestClick(LiveAceEvent.BROADCAST_LIST_CHANGE_BOTTOM)

            changeOrderToLast(targetList, selectedItems)
            coroutineScope.launch {
                scrollToSelectedPosition(
                    isRepresentList = isRepresentList,
                    state = listState,
                    representIndexedProducts = representIndexedProducts,
                    selectedItems = selectedItems,
                )
            }
        },
        onClickUp = {
            LiveCyneMex.requestClick(LiveAceEvent.BROADCAST_LIST_CHANGE_UP)

            val changedOrder = changeOrderToPrev(targetList, selectedItems)

            if (changedOrder != null) {
                // Turns the start position of the moved block into a list row to scroll to.
                // Representative: one row above it, floored at 0. Normal: shifted by
                // defaultNormalScrollItemCount minus 2 and floored at that count. Example with a
                // default of 5: changedOrder 3 gives 6, and changedOrder 0 gives 3, which is
                // raised to 5.
                val scrollIndex = with(changedOrder) {
                    if (isRepresentList) {
                        (this - 1).let { if (it < 0) 0 else it }
                    } else {
                        (this + defaultNormalScrollItemCount - 2)
                            .let { if (it < defaultNormalScrollItemCount) defaultNormalScrollItemCount else it }
                    }
                }

                coroutineScope.launch {
                    scrollToPosition(listState, scrollIndex)
                }
            }
        },
        onClickDown = {
            LiveCyneMex.requestClick(LiveAceEvent.BROADCAST_LIST_CHANGE_DOWN)

            val changedOrder = changeOrderToNext(targetList, selectedItems)

            if (changedOrder != null) {
                // Same mapping as moving up, except the representative row is also capped at
                // defaultNormalScrollItemCount minus 2. Example with a default of 5: changedOrder
                // 6 gives 5, which is capped to 3, and changedOrder 0 gives 0.
                val scrollIndex = with(changedOrder) {
                    if (isRepresentList) {
                        (this - 1).let { if (it < 0) 0 else it }
                            .let {
                                if (it > defaultNormalScrollItemCount - 2) defaultNormalScrollItemCount - 2 else it
                            }
                    } else {
                        (this + defaultNormalScrollItemCount - 2)
                            .let { if (it < defaultNormalScrollItemCount) defaultNormalScrollItemCount else it }
                    }
                }

                coroutineScope.launch {
                    scrollToPosition(listState, scrollIndex)
                }
            }
        },
    )
}

/**
 * With empty lists and an empty selection the preview shows headers and placeholder rows but no
 * bottom menu.
 */
@Preview(showBackground = true)
@Composable
fun Preview_ProductOrderController() {
    ProductOrderController(
        isMain = true,
        representIndexedProducts = remember { mutableStateListOf() },
        normalIndexedProducts = remember { mutableStateListOf() },
        selectedItems = remember { mutableStateListOf() },
        normalScrollItemCount = 0,
        defaultNormalScrollItemCount = 0,
        listState = rememberLazyListState(),
        onBackPressed = {},
        onClickSave = {},
        onClickUnselect = {},
        onClickItemSelected = { _, _, _ -> },
    )
}

/**
 * Item Spacer
 */
@Composable
fun ProductOrderItemSpacer() {
    // The 54dp height matches the height given to the bottom menu.
    Spacer(
        modifier = Modifier
            .height(54.dp)
            .fillMaxWidth(),
    )
}

/**
 * 대표 상품 or 일반 상품 리스트
 */
@Composable
fun RepresentProductListOrderView(
    isMain: Boolean,
    representIndexedProducts: SnapshotStateList<IndexedValue<LiveShoppingProductResult>>,
    normalIndexedProducts: SnapshotStateList<IndexedValue<LiveShoppingProductResult>>,
    selectedItems: SnapshotStateList<IndexedValue<LiveShoppingProductResult>>,
    normalScrollItemCount: Int,
    listState: LazyListState,
    onClickUnselect: () -> Unit,
    onClickItemSelected: (
        isChecked: Boolean,
        item: IndexedValue<LiveShoppingProductResult>,
        isRepresentList: Boolean,
    ) -> Unit,
) {
    // One scope is created here and handed to every row builder below.
    val coroutineScope = rememberCoroutineScope()

    LazyColumn(
        modifier = Modifier.fillMaxWidth(),
        state = listState,
    ) {
        // 대표 상품
        if (isMain) {
            // The representative section is selectable only when nothing is selected or the
            // selection is representative. The normal section below tests represent == false, so a
            // first selected item with a null represent leaves both sections unselectable.
            val isSelectable = selectedItems.isEmpty() || selectedItems.first().value.represent == true

            item {
                representHeaderItemContent(
                    isSelectable = isSelectable,
                    onClickUnselect = onClickUnselect,
                    selectedItems = selectedItems,
                    representIndexedProducts = representIndexedProducts,
                )(this)
            }

            // An empty representative section still produces one placeholder row.
            if (representIndexedProducts.isEmpty()) {
                items(1) {
                    representEmptyItemContent(isSelectable = isSelectable)(this, it)
                }
            } else {
                // Each row builder gets the row position and returns content that is invoked with
                // the item scope.
                items(representIndexedProducts.size) {
                    SelectableProductItemContent(
                        selectedItems = selectedItems,
                        representIndexedProducts = representIndexedProducts,
                        isSelectable = isSelectable,
                        coroutineScope = coroutineScope,
                        onClickItemSelected = onClickItemSelected,
                        listState = listState,
                    )(this, it)
                }
            }
        }

        // 일반 상품
        val isSelectable = selectedItems.isEmpty() || selectedItems.first().value.represent == false

        item {
            ProductListHeaderContent(
                isMain = isMain,
                isSelectable = isSelectable,
                onClickUnselect = onClickUnselect,
                selectedItems = selectedItems,
                normalIndexedProducts = normalIndexedProducts,
            )(this)
        }

        if (normalIndexedProducts.isEmpty()) {
            // An empty normal section shows one placeholder row while it is selectable and two
            // rows otherwise.
            items(count = if (isSelectable) 1 else 2) {
                EmptyProductItemContent(
                    isSelectable = isSelectable,
                    isMain = isMain,
                )(this, it)
            }
        } else {
            // One extra row exists while anything is selected, the same condition under which the
            // bottom menu is drawn. The builder then receives positions up to
            // normalIndexedProducts.size, and that last position has no product behind it.
            items(
                count = normalIndexedProducts.size + if (selectedItems.isEmpty()) 0 else 1,
            ) {
                RepresentProductListOrderItems(
                    selectedItems = selectedItems,
                    normalIndexedProducts = normalIndexedProducts,
                    isSelectable = isSelectable,
                    coroutineScope = coroutineScope,
                    onClickItemSelected = onClickItemSelected,
                    listState = listState,
                    normalScrollItemCount = normalScrollItemCount,
                )(this, it)
            }
        }
    }
}

/**
 * 선택한 아이템 최상위로 순서 변경
 */
private fun changeOrderToFirst(
    beforeList: SnapshotStateList<IndexedValue<LiveShoppingProductResult>>,
    selectedItems: SnapshotStateList<IndexedValue<LiveShoppingProductResult>>,
) {
    // Sorting by index puts the selection in its current list order, so it keeps that relative
    // order at the destination. Example: selecting row 4 and then row 1 moves them as [1,4].
    if (selectedItems.size > 1) {
        selectedItems.sortBy { it.index }
    }

    // removeAll matches by IndexedValue equality, index and value together. This holds only while
    // resetOrder keeps the selection's indices in step with the list.
    beforeList.removeAll(selectedItems)
    beforeList.addAll(0, selectedItems)

    // Renumbers the list 0..n-1 and points each selected entry at its new row.
    resetOrder(beforeList, selectedItems)
}

/**
 * 선택한 아이템 최하위로 순서 변경
 */
private fun changeOrderToLast(
    beforeList: SnapshotStateList<IndexedValue<LiveShoppingProductResult>>,
    selectedItems: SnapshotStateList<IndexedValue<LiveShoppingProductResult>>,
) {
    // Same steps as changeOrderToFirst, except the selection is appended at the end instead of
    // inserted at 0.
    if (selectedItems.size > 1) {
        selectedItems.sortBy { it.index }
    }

    beforeList.removeAll(selectedItems)
    beforeList.addAll(selectedItems)

    resetOrder(beforeList, selectedItems)
}

/**
 * 선택한 아이템 바로 하위로 순서 변경
 */
private fun changeOrderToNext(
    beforeList: SnapshotStateList<IndexedValue<LiveShoppingProductResult>>,
    selectedItems: SnapshotStateList<IndexedValue<LiveShoppingProductResult>>,
): Int? {
    // Returns the position where the moved block starts, or null when nothing is selected.
    if (selectedItems.isEmpty()) return null

    if (selectedItems.size > 1) {
        selectedItems.sortBy { it.index }
    }

    // 선택된 아이템들이 연속이면 마지막 아이템을, 아니면 첫 번째 아이템을 기준으로 함
    val selectedEdgeValue = if (checkIndexLinear(selectedItems)) {
        // Example with list rows 0..5: selection [1,2] is gap-free, so the edge is row 2, the next
        // unselected row is 3, and the result is [0,3,1,2,4,5] with 2 returned. Selection [1,3]
        // has a gap, so the edge is row 1, the next unselected row is 2, and the result is
        // [0,2,1,3,4,5], also returning 2.
        selectedItems.last()
    } else {
        selectedItems.first()
    }

    val edgeIndex = beforeList.indexOf(selectedEdgeValue)
    val afterIndex = edgeIndex + 1

    val insertIndex: Int
    // When the edge is already the last row, the selection is simply moved to the end, and the
    // returned start is the list size after removal.
    if (afterIndex >= beforeList.size) {
        beforeList.removeAll(selectedItems)
        insertIndex = beforeList.size
    } else {
        // The search skips selected rows; first() would throw if only selected rows followed the
        // edge.
        val afterValue = beforeList.drop(afterIndex).first { it !in selectedItems }
        beforeList.removeAll(selectedItems)
        // The first unselected row after the edge is looked up again after removal, because
        // removing the selection shifts its position.
        insertIndex = beforeList.indexOf(afterValue) + 1
    }

    beforeList.addAll(insertIndex, selectedItems)

    resetOrder(beforeList, selectedItems)

    return insertIndex
}

/**
 * 선택한 아이템 바로 상위로 순서 변경
 */
private fun changeOrderToPrev(
    beforeList: SnapshotStateList<IndexedValue<LiveShoppingProductResult>>,
    selectedItems: SnapshotStateList<IndexedValue<LiveShoppingProductResult>>,
): Int? {
    // Returns the position where the moved block starts, or null when nothing is selected.
    if (selectedItems.isEmpty()) return null

    // 한 개 이상의 아이템이 선택면, 첫 번째 아이템의 인덱스를 기준으로부터 index - 1 아래에 추가
    if (selectedItems.size > 1) {
        selectedItems.sortBy { it.index }
    }

    // 첫 번째 아이템을 불러옴. index는 0 이상부터 - 위로 올리기 때문에 별도의 작업 필요
    val edgeIndex = beforeList.indexOf(selectedItems.first())
    // The block is reinserted one row above the first selected item, clamped at 0. Example with
    // rows 0..5: selection [2,4] gives [0,2,4,1,3,5] and returns 1. A selection starting at row 0
    // is gathered at the top and returns 0.
    val afterIndex = (edgeIndex - 1).let { if (it <= 0) 0 else it }

    beforeList.removeAll(selectedItems)
    beforeList.addAll(afterIndex, selectedItems)

    resetOrder(beforeList, selectedItems)

    return afterIndex
}

/**
 * Reports whether the indices run without gaps in iteration order, letting a repeated index pass.
 * Examples: [2,3,4] and [2,2,3] are true, while [2,4] and [3,2] are false. The list must be
 * non-empty because of first().
 */
private fun checkIndexLinear(
    selectedItems: SnapshotStateList<IndexedValue<LiveShoppingProductResult>>,
): Boolean {
    var previousIndex = selectedItems.first().index

    selectedItems.forEach {
        if (previousIndex != it.index) {
            if (++previousIndex != it.index) {
                return false
            }
        }
    }

    return true
}

/**
 * Renumbers the list by position, then rebuilds the selection with each value's new position while
 * keeping the selection's own order.
 */
private fun resetOrder(
    beforeList: SnapshotStateList<IndexedValue<LiveShoppingProductResult>>,
    selectedItems: SnapshotStateList<IndexedValue<LiveShoppingProductResult>>,
) {
    // 모든 비즈니스 로직이 수행되고 모든 SourceList의 데이터가 정렬이 끝나면
    // 그 값을 다시 IndexedValue로 변환해서 집어넣어줌
    beforeList.map { it.value }.also {
        // The values are copied out before clearing, so the list can be refilled from them with
        // fresh indices.
        beforeList.clear()
        beforeList.addAll(it.withIndex())
    }

    // 선택된 아이템의 인덱스를 다시 업데이트
    selectedItems.map { it.value }.map { item ->
        IndexedValue(beforeList.map { it.value }.indexOf(item), item)
    }.also {
        // Each value's new index is its first equal match in the list, so two equal products would
        // both receive the earlier row.
        selectedItems.clear()
        selectedItems.addAll(it)
    }
}
