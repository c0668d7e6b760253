/*
 * Private singleton that works as a zero-argument factory for short clip paging sources.
 */
package com.navercorp.android.selective.live.ui.live.shortclip.shortcliplist

import androidx.paging.PagingSource
import com.navercorp.android.selective.live.model.live.shortclip.ShortClipResult
import kotlinx.coroutines.flow.MutableStateFlow

private object PreviewShortClipListScreenToolTip2 : () -> PagingSource<Int, ShortClipResult> {
    /**
     * Each call builds a new ShortClipListPagingSource on a fresh MutableStateFlow starting at 0L,
     * as Paging needs a new source after invalidation.
     */
    override fun invoke(): PagingSource<Int, ShortClipResult> = ShortClipListPagingSource(MutableStateFlow(0L))
}
