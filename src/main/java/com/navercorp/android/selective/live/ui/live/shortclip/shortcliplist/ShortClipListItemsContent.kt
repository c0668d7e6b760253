/*
 * Renders one cell of a paged short clip grid. Given a grid position, it reads the matching clip
 * from the paging items. It then hands that clip to ShortClipItem, along with the shared
 * interaction source, the position whose more-option is open and the click callbacks. Because the
 * class is a composable function object, one instance can serve as the grid's item content, with
 * all screen state fixed when it is built.
 */
package com.navercorp.android.selective.live.ui.live.shortclip.shortcliplist

import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.paging.compose.LazyPagingItems

import com.navercorp.android.selective.live.model.live.shortclip.ShortClipResult

internal class ShortClipListItemsContent(
    private val interactionSource: MutableInteractionSource,
    private val shortClipList: LazyPagingItems<ShortClipResult>,
    private val selectedMoreOptionPosition: Int?,
    private val onClickItem: (ShortClipResult) -> Unit,
    private val onClickItemMoreOption: (Int, ShortClipResult) -> Unit,
    private val onClickModify: () -> Unit,
    private val onClickDelete: () -> Unit,
    private val onClickStatistics: (Long?) -> Unit,
) : @Composable (LazyGridItemScope, Int) -> Unit {
    @Composable
    override fun invoke(
        scope: LazyGridItemScope,
        position: Int,
    ) {
        // Items not yet loaded by paging are skipped.
        this@ShortClipListItemsContent.shortClipList[position]?.run {
            // Reading by index through LazyPagingItems also tells paging which item is in view, so
            // scrolling near the end can start the next page load.
            ShortClipItem(
                this@ShortClipListItemsContent.interactionSource,
                position,
                this,
                this@ShortClipListItemsContent.selectedMoreOptionPosition,
                this@ShortClipListItemsContent.onClickItem,
                this@ShortClipListItemsContent.onClickItemMoreOption,
                this@ShortClipListItemsContent.onClickModify,
                this@ShortClipListItemsContent.onClickDelete,
                this@ShortClipListItemsContent.onClickStatistics,
            )
        }
    }
}
