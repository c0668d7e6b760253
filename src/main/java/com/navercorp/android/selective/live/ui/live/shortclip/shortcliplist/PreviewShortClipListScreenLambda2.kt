/*
 * Factory returning a fresh ShortClipListPagingSource on every call, since a Pager needs a new
 * PagingSource after each invalidation.
 */
package com.navercorp.android.selective.live.ui.live.shortclip.shortcliplist

import androidx.paging.PagingSource
import com.navercorp.android.selective.live.model.live.shortclip.ShortClipResult
import kotlinx.coroutines.flow.MutableStateFlow

private object PreviewShortClipListScreenLambda2 : Function0<PagingSource<Int, ShortClipResult>> {
    override fun invoke(): PagingSource<Int, ShortClipResult> {
         // Each call builds its own MutableStateFlow starting at 0L, not shared with other
         // sources.
         return ShortClipListPagingSource(MutableStateFlow(0L))
     }
}
