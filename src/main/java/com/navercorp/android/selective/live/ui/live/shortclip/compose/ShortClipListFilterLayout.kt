/*
 * Wraps the caller's screen content in a modal bottom sheet that lists filter options and marks
 * the selected one. Each row's label comes from a string resource id in the first element of the
 * pair, and the second element is the selected index. Tapping a row hides the sheet first and then
 * reports the row's index to the caller. The caller owns the sheet state and the selection, so the
 * new choice shows only when a new pair is passed back in.
 */
package com.navercorp.android.selective.live.ui.live.shortclip.compose

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.ModalBottomSheetLayout
import androidx.compose.material.ModalBottomSheetState
import androidx.compose.material.ModalBottomSheetValue
import androidx.compose.material.Text
import androidx.compose.material.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.navercorp.android.selective.common.ui.theme.dpToSp
import com.navercorp.android.selective.common.ui.theme.Grayscale_1000
import com.navercorp.android.selective.common.ui.theme.Red_100
import com.navercorp.android.selective.common.ui.theme.ShoppingLiveTextStyle
import com.navercorp.android.selective.live.R
import com.navercorp.android.selective.live.ui.live.shortclip.ShortClipListCreatedTypeFilter

import kotlinx.coroutines.launch

/**
 * 쇼핑라이브 비디오 필터 UI 생성
 *
 * [interactionSource] 클릭 이벤트 처리
 * [sheetState] BottomSheet 상태 설정
 * [filterStatus] BottomSheet에 표시할 아이템들
 * [content] 지정한 layout 컴포저블 람다
 * [onClickItem] BottomSheet 필터의 아이템 선택 이벤트 콜백
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
fun ShortClipListFilterLayout(
    interactionSource: MutableInteractionSource,
    sheetState: ModalBottomSheetState,
    filterStatus: Pair<List<Int>, Int>,
    onClickItem: (index: Int) -> Unit,
    content: @Composable (() -> Unit)
) {
    // This scope is tied to the composition, so an in-flight hide is cancelled if this layout
    // leaves the screen.
    val coroutineScope = rememberCoroutineScope()
    // The sheet is shaped with rounded top corners only, while the content lambda fills the area
    // behind it.
    ModalBottomSheetLayout(
        sheetContent = {
            Column(
                modifier = Modifier.fillMaxWidth().padding(
                    start = 20.dp, top = 13.dp, end = 20.dp, bottom = 12.dp
                )
            ) {
                // Rows appear in list order and report their position, not the resource id, so the
                // caller must map the index back to its own list.
                filterStatus.first.forEachIndexed { index, item ->
                    Row(
                        modifier = Modifier.clickable(
                            interactionSource = interactionSource,
                            indication = null
                        ) {
                            // Every row uses the same shared interaction source with no
                            // indication, so tapping shows no ripple.
                            coroutineScope.launch {
                                // The suspending hide returns only after the sheet finishes
                                // hiding, so the callback below waits for the animation.
                                sheetState.hide()
                                // This callback is skipped if the coroutine is cancelled during
                                // the hide.
                                onClickItem(index)
                            }
                        },
                        verticalAlignment = Alignment.Top,
                        horizontalArrangement = Arrangement.Start,
                    ) {

                        // For example, with three ids and a selected index of 1, only the second
                        // label is drawn in Red_100.
                        Text(
                            text = stringResource(id = item),
                            style = ShoppingLiveTextStyle.copy(
                                color = if (index == filterStatus.second) {
                                    // This is the highlight color for the row whose index matches
                                    // the selected index.
                                    Red_100
                                } else {
                                    // Every unselected row uses this color.
                                    Grayscale_1000
                                },
                                fontSize = dpToSp(16)
                            ),
                            modifier = Modifier.padding(top = 13.dp, bottom = 12.dp)
                        )
                        // The weighted spacer takes the leftover width, which pushes the check
                        // icon away from the label.
                        Spacer(modifier = Modifier.weight(1f))
                        // An index outside the list's range marks no row, so no row is
                        // highlighted.
                        if (index == filterStatus.second) {
                            // The icon has no content description, so the selection is shown only
                            // by sight.
                            Image(
                                painter = painterResource(id = R.drawable.icon_live_resolution_check),
                                contentDescription = null,
                                modifier = Modifier.align(Alignment.CenterVertically)
                            )
                        }
                    }
                }
            }
        },
        sheetState = sheetState,
        sheetBackgroundColor = Color.White,
        sheetShape = RoundedCornerShape(
            topStart = 16.dp,
            topEnd = 16.dp,
            bottomEnd = 0.dp,
            bottomStart = 0.dp
        ),
        sheetElevation = 10.dp,
        content = content
    )
}

/**
 * The preview starts with the sheet expanded so the option list is visible without any
 * interaction.
 */
@OptIn(ExperimentalMaterialApi::class)
@Preview(showBackground = true)
@Composable
fun Preview_ShortClipListFilterLayout() {
    // The preview lists every created-type filter entry, selects the second one, and uses empty
    // content and a callback that does nothing.
    ShortClipListFilterLayout(
        interactionSource = MutableInteractionSource(),
        sheetState = rememberModalBottomSheetState(initialValue = ModalBottomSheetValue.Expanded),
        filterStatus = ShortClipListCreatedTypeFilter.entries.map { it.resId } to 1,
        onClickItem = {},
    ) {}
}
