/*
 * Renders the short clip list screen body from state and callbacks that the caller passes in
 * through the constructor, so each new set of values means a new instance that must be invoked
 * again. Calling invoke with the scaffold's padding lays out a column holding a header row with
 * the total count and a create button, the filter bar, and the clip grid. An error text follows
 * them, and a tooltip can overlay everything. The same interactionSource is passed to the create
 * button, the filters, the grid and the tooltip. Every user action goes back out through the
 * callback parameters, not through state held here.
 */
package com.navercorp.android.selective.live.ui.live.shortclip.shortcliplist

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.ModalBottomSheetState
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.paging.compose.LazyPagingItems

import com.navercorp.android.selective.common.ui.theme.dpToSp
import com.navercorp.android.selective.common.ui.theme.Grayscale_100
import com.navercorp.android.selective.common.ui.theme.Grayscale_600
import com.navercorp.android.selective.common.ui.theme.Secondary_Purple_Blue_100
import com.navercorp.android.selective.common.ui.theme.ShoppingLiveTextStyle
import com.navercorp.android.selective.common.ui.theme.ShoppingLiveTypography
import com.navercorp.android.selective.live.R
import com.navercorp.android.selective.live.model.live.shortclip.ShortClipResult

// Short clip list content laid out inside the given padding values.
@OptIn(ExperimentalMaterialApi::class)
internal class ShortClipListPaddingContent(
    private val toolTipVisibility: Boolean,
    private val interactionSource: MutableInteractionSource,
    private val onCloseToolTip: () -> Unit,
    private val modalBottomSheetState: ModalBottomSheetState,
    private val createdFilterResId: Int?,
    private val statusesFilterResId: Int?,
    private val exposeFilterResId: Int?,
    private val onClickFilter: (type: ShortClipListViewModel.ShortClipListFilterType) -> Unit,
    private val isListEmpty: Boolean,
    private val isFirstPageLoadFail: Boolean,
    private val listState: LazyGridState,
    private val shortClipList: LazyPagingItems<ShortClipResult>,
    private val selectedMoreOptionPosition: Int?,
    private val onClickItem: (ShortClipResult) -> Unit,
    private val onClickItemMoreOption: (position: Int, item: ShortClipResult) -> Unit,
    private val onClickModify: () -> Unit,
    private val onClickDelete: () -> Unit,
    private val onClickStatistics: (shortClipId: Long?) -> Unit,
    private val shortClipListSize: Long,
    private val onClickCreateShortClip: () -> Unit,
) {
    /**
     * Insets the whole screen by paddingValue. The column's own 20 dp horizontal padding is added
     * inside that, while the tooltip gets only paddingValue and its own modifier.
     */
    @Composable
    operator fun invoke(paddingValue: PaddingValues) {
        // Surface stacks its children in one box, so the tooltip, which is emitted after the
        // Column, is drawn on top of the list rather than below it.
        Surface(modifier = Modifier.padding(paddingValue)) {
            // The children are stacked top to bottom in a fixed order: header, filters, the grid
            // when shown, then the error text.
            Column(modifier = Modifier.padding(horizontal = 20.dp)) {
                // 전체 개수, 숏클립 만들기
                Row(modifier = Modifier.padding(top = 12.dp, bottom = 12.dp)) {
                    // Formats shortClipListSize, a Long, into the total-count string. The 4 dp top
                    // padding lowers the text toward the middle of the 30 dp button beside it.
                    Text(
                        modifier = Modifier.padding(top = 4.dp),
                        text = stringResource(R.string.short_clip_list_total_count, shortClipListSize),
                        style = ShoppingLiveTypography.body1.copy(
                            fontSize = dpToSp(15),
                            fontWeight = FontWeight.Bold
                        )
                    )
                    // Takes all the width left in the row, which pushes the create button to the
                    // far right edge.
                    Spacer(modifier = Modifier.weight(1f))
                    // The modifier order matters here. Clip comes before background, so the purple
                    // fill is rounded. The padding after background keeps the fill under the
                    // inset. Because clickable comes after padding, it reacts only inside the 12
                    // dp side insets. Indication is null, so presses show no ripple. The remember
                    // keyed on the callback keeps the same onClick lambda until
                    // onClickCreateShortClip changes.
                    Row(
                        modifier = Modifier
                            .height(30.dp)
                            .clip(RoundedCornerShape(30.dp))
                            .background(color = Secondary_Purple_Blue_100)
                            .padding(start = 12.dp, end = 12.dp, bottom = 1.dp)
                            .clickable(
                                interactionSource = interactionSource,
                                indication = null,
                                onClick = remember(onClickCreateShortClip) { { onClickCreateShortClip() } }
                            ),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // The top and end padding move the icon down 2 dp and space it 3 dp from
                        // the label.
                        Image(
                            painter = painterResource(R.drawable.icon_short_clip_white),
                            contentDescription = "Icon",
                            modifier = Modifier.padding(top = 2.dp, end = 3.dp)
                        )
                        // The label uses a light color on the purple pill, with slightly tightened
                        // letter spacing.
                        Text(
                            style = ShoppingLiveTextStyle.copy(
                                color = Grayscale_100,
                                fontSize = dpToSp(12),
                                fontWeight = FontWeight.Bold,
                                letterSpacing = -0.3.sp
                            ),
                            text = stringResource(R.string.short_clip_create)
                        )
                    }
                }
                // 필터
                FilterLayout(
                    interactionSource,
                    modalBottomSheetState,
                    createdFilterResId,
                    statusesFilterResId,
                    exposeFilterResId,
                    onClickFilter
                )
                // 쇼폼 리스트
                if (isListEmpty.not() && isFirstPageLoadFail.not()) {
                    // The grid is composed only when the list is non-empty and the first page has
                    // not failed. If either flag is true, only the filters and the error text
                    // remain under the header.
                    ShortClipList(
                        interactionSource,
                        listState,
                        shortClipList,
                        selectedMoreOptionPosition,
                        onClickItem,
                        onClickItemMoreOption,
                        onClickModify,
                        onClickDelete,
                        onClickStatistics
                    )
                }
                // 에러 텍스트
                ErrorTextView(isListEmpty, isFirstPageLoadFail)
            }
            // Tooltip
            if (toolTipVisibility) {
                // The 42 dp padding comes before border and background, so both are drawn inset
                // from the full width, not edge to edge. The background alpha of 0.95 lets the
                // content below show through faintly.
                ToolTipBox(
                    Modifier
                        .fillMaxWidth()
                        .wrapContentHeight()
                        .padding(horizontal = 42.dp)
                        .border(1.dp, Grayscale_600)
                        .background(color = Grayscale_100.copy(alpha = 0.95f)),
                    interactionSource,
                    onCloseToolTip
                )
            }
        }
    }
}
