/*
 * Draws the short-clip selection screen as a composable content lambda that takes padding. It
 * shows an action bar with a back button, a title and a confirm button, then a thin separator,
 * then either an empty-state box or a three-column grid of paged clips. Every value and callback
 * comes in through the constructor, so the caller decides when the list counts as empty, when the
 * first page has failed, which position is selected and whether confirming is allowed. Grid cells
 * pass their click and select events straight on to ShortClipSelectItem.
 */
package com.navercorp.android.selective.live.ui.live.shortclip.shortclipselect

import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Divider
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.paging.compose.LazyPagingItems

import com.navercorp.android.selective.live.R
import com.navercorp.android.selective.live.model.live.shortclip.ShortClipResult

// Screen content, laid out in a Surface inside the given padding.
internal class ShortClipSelectPaddingLambda(
    private val isListEmpty: Boolean,
    private val isFirstPageLoadFail: Boolean,
    private val interactionSource: MutableInteractionSource,
    private val listState: LazyGridState,
    private val shortClipList: LazyPagingItems<ShortClipResult>,
    private val selectedItemPosition: Int?,
    private val onClickItem: (item: ShortClipResult) -> Unit,
    private val onSelectItem: (position: Int, item: ShortClipResult) -> Unit,
    private val selectButtonEnabled: Boolean,
    private val onClickSelectButton: () -> Unit,
): @Composable (padding: PaddingValues) -> Unit {

    @Composable
    override fun invoke(paddingValue: PaddingValues) {

        // The padding goes on the Surface, so the whole screen, action bar included, sits inside
        // the space the caller reserved.
        Surface(modifier = Modifier.padding(paddingValue)) {
            Column(modifier = Modifier.fillMaxSize()) {

                CommonActionBar(
                    left = {
                        BackButton()
                    },
                    center = {
                        Text(
                            modifier = Modifier.fillMaxSize().padding(start = 6.dp),
                            text = stringResource(id = R.string.short_clip_select_title),
                            fontSize = 17.sp,
                            color = MaterialTheme.colors.onBackground,
                            maxLines = 1,
                            overflow = TextOverflow.Ellipsis,
                            textAlign = TextAlign.Left,
                        )
                    },
                    right = {
                        TextButton(
                            onClick = onClickSelectButton,
                            enabled = selectButtonEnabled,
                            contentPadding = PaddingValues(horizontal = 16.dp, vertical = 4.dp),
                        ) {
                            // An explicit color overrides the content color TextButton would
                            // supply, so the enabled and disabled looks have to be chosen here
                            // from selectButtonEnabled.
                            Text(
                                text = stringResource(id = R.string.common_confirm),
                                color = if (selectButtonEnabled) {
                                    MaterialTheme.colors.primary
                                } else {
                                    MaterialTheme.colors.onSurface
                                },
                                fontSize = 16.sp,
                                style = MaterialTheme.typography.h2,
                            )
                        }
                    },
                )

                // The two dividers below are each 1dp high and in different theme colours, stacked
                // into a two-tone 2dp separator under the bar.
                Spacer(modifier = Modifier.height(6.dp))

                Divider(
                    modifier = Modifier.fillMaxWidth(),
                    thickness = 1.dp,
                    color = MaterialTheme.colors.surface,
                )

                Divider(
                    modifier = Modifier.fillMaxWidth(),
                    thickness = 1.dp,
                    color = MaterialTheme.colors.background,
                )

                // isListEmpty comes from the caller and is not derived from
                // shortClipList.itemCount, so the grid appears only when the caller says the list
                // is non-empty.
                if (isListEmpty) {
                    Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                        // While the list is empty, a spinner shows by default and the fixed
                        // message replaces it once the first page has failed; nothing on this
                        // screen starts a new load.
                        if (isFirstPageLoadFail) {
                            Text(
                                modifier = Modifier.wrapContentSize(),
                                text = "최초 하이라이트 로딩에 실패했습니다. 다시 시도해주세요.",
                                fontSize = 14.sp,
                                color = Color.White,
                                textAlign = TextAlign.Center,
                            )
                        } else {
                            CircularProgressIndicator()
                        }
                    }
                } else {
                    // Fixed three columns with 4dp gaps between cells and 4dp around the edge.
                    LazyVerticalGrid(
                        state = listState,
                        columns = GridCells.Fixed(3),
                        verticalArrangement = Arrangement.spacedBy(4.dp),
                        horizontalArrangement = Arrangement.spacedBy(4.dp),
                        contentPadding = PaddingValues(4.dp),
                    ) {
                        // The key is the loaded item's webPlayableUrl, or the index when the slot
                        // has no item yet or no URL. For example, an unloaded slot 5 is keyed 5,
                        // then gets its URL as key once loaded, so Compose treats it as a new
                        // item. LazyPagingItems.get also tells paging that the index was accessed.
                        // Two items with the same URL would give duplicate keys, which the lazy
                        // grid does not allow.
                        items(
                            count = shortClipList.itemCount,
                            key = { index -> shortClipList[index]?.webPlayableUrl ?: index }
                        ) { index ->
                            shortClipList[index]?.let {
                                // A null slot, such as a placeholder not yet loaded, draws nothing
                                // in its cell.
                                ShortClipSelectItem(
                                    index = index,
                                    item = it,
                                    selectedItemPosition = selectedItemPosition,
                                    interactionSource = interactionSource,
                                    onClickItem = onClickItem,
                                    onSelectItem = onSelectItem,
                                )
                            }
                        }
                    }
                }
            }
        }
    }
}
