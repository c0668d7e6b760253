/*
 * Builds the short clip list screen: a modal bottom sheet layout that wraps a scaffold with a top
 * bar and the list content. All data and callbacks come in as parameters and are passed straight
 * down. This function creates only three pieces of state: the bottom sheet state, a coroutine
 * scope for sheet animations, and one interaction source shared by the top bar and the content.
 * The sheet is given empty sheet content here. Its state is handed to the list content, and the
 * back handler hides the sheet while it is visible.
 */
package com.navercorp.android.selective.live.ui.live.shortclip.shortcliplist

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.ModalBottomSheetLayout
import androidx.compose.material.ModalBottomSheetValue
import androidx.compose.material.rememberModalBottomSheetState
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.paging.compose.LazyPagingItems

import com.navercorp.android.selective.live.model.live.shortclip.ShortClipResult

import kotlinx.coroutines.launch

@OptIn(ExperimentalMaterialApi::class)
@Composable
internal fun ShortClipListScreen(
    onClickClose: () -> Unit,
    onClickCreateShortClip: () -> Unit,
    onClickModify: () -> Unit,
    onClickDelete: () -> Unit,
    onClickStatistics: (Long?) -> Unit,
    shortClipListSize: Long,
    toolTipVisibility: Boolean,
    onCloseToolTip: () -> Unit,
    onClickToolTip: () -> Unit,
    createdFilterResId: Int?,
    statusesFilterResId: Int?,
    exposeFilterResId: Int?,
    onClickFilter: (ShortClipListViewModel.ShortClipListFilterType) -> Unit,
    isListEmpty: Boolean,
    isFirstPageLoadFail: Boolean,
    listState: LazyGridState,
    shortClipList: LazyPagingItems<ShortClipResult>,
    selectedMoreOptionPosition: Int?,
    onClickItem: (ShortClipResult) -> Unit,
    onClickItemMoreOption: (Int, ShortClipResult) -> Unit,
) {
    // Starts hidden. The same state object drives the layout, the back handler and the list
    // content, so all three see one visibility.
    var modalBottomSheetState =
        rememberModalBottomSheetState(
            initialValue = ModalBottomSheetValue.Hidden,
        )
    // The scope is bound to this composition, so its jobs are cancelled when the screen leaves it.
    // The suspend call hide() needs a scope to run in.
    var coroutineScope = rememberCoroutineScope()
    // Remembered so the same instance survives recomposition. The top bar and the list content
    // both receive this one source.
    var interactionSource = remember { MutableInteractionSource() }

    ModalBottomSheetLayout(
        sheetState = modalBottomSheetState,
        sheetContent = {},
    ) {
        // Enabled only while the sheet is visible, so back closes the sheet first. When the sheet
        // is hidden, this handler does not take the back press.
        BackHandler(
            enabled = modalBottomSheetState.isVisible,
            onBack = {
                coroutineScope.launch {
                    modalBottomSheetState.hide()
                }
            },
        )
        // The content slot passes the scaffold's inner padding, it, into the lambda that
        // ShortClipListPaddingContent returns. This keeps the list clear of the top bar.
        Scaffold(
            modifier = Modifier
                .fillMaxSize()
                .background(color = Color.White),
            topBar = {
                ShortClipListTopBar(
                    interactionSource = interactionSource,
                    onClickTooltip = onClickToolTip,
                    onClickClose = onClickClose,
                )
            },
            content = {
                ShortClipListPaddingContent(
                    toolTipVisibility = toolTipVisibility,
                    interactionSource = interactionSource,
                    onCloseToolTip = onCloseToolTip,
                    modalBottomSheetState = modalBottomSheetState,
                    createdFilterResId = createdFilterResId,
                    statusesFilterResId = statusesFilterResId,
                    exposeFilterResId = exposeFilterResId,
                    onClickFilter = onClickFilter,
                    isListEmpty = isListEmpty,
                    isFirstPageLoadFail = isFirstPageLoadFail,
                    listState = listState,
                    shortClipList = shortClipList,
                    selectedMoreOptionPosition = selectedMoreOptionPosition,
                    onClickItem = onClickItem,
                    onClickItemMoreOption = onClickItemMoreOption,
                    onClickModify = onClickModify,
                    onClickDelete = onClickDelete,
                    onClickStatistics = onClickStatistics,
                    shortClipListSize = shortClipListSize,
                    onClickCreateShortClip = onClickCreateShortClip,
                )(it)
            },
        )
    }
}
