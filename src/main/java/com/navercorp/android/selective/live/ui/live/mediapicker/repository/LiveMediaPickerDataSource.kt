/*
 * Feeds Paging with media thumbnails from one bucket by asking the loader for a window of items at
 * a time. Page keys are zero-based page indexes, and each key becomes an offset of key times load
 * size. The caller's custom header items are placed in front of page 0's data. Paging only moves
 * forward and stops at the first load that returns no media.
 */
package com.navercorp.android.selective.live.ui.live.mediapicker.repository

import android.content.Context
import androidx.paging.PagingSource
import androidx.paging.PagingSource.LoadParams
import androidx.paging.PagingSource.LoadResult
import androidx.paging.PagingState
import com.navercorp.android.selective.common.tools.extension.isNullOrZero
import com.navercorp.android.selective.live.model.live.mediapicker.bucket.MediaBucket
import com.navercorp.android.selective.live.model.live.mediapicker.media.BaseMediaViewItem
import com.navercorp.android.selective.live.ui.live.mediapicker.medialoader.BaseMediaListLoader
import com.navercorp.android.selective.live.ui.live.mediapicker.medialoader.BaseMediaListLoader.PreSelectChecker

class LiveMediaPickerDataSource(
    private val context: Context,
    private val loader: BaseMediaListLoader,
    private val bucket: MediaBucket?,
    private val checker: PreSelectChecker?,
    private val customHeaders: List<BaseMediaViewItem>
) : PagingSource<Int, BaseMediaViewItem>() {

    /**
     * Returns the key of the page around the anchor, taken as the previous key plus one or else
     * the next key minus one; with no anchor it returns null, so the refresh starts again at page
     * 0.
     */
    override fun getRefreshKey(state: PagingState<Int, BaseMediaViewItem>): Int? {
        return state.anchorPosition?.let {
            val anchorPage = state.closestPageToPosition(it)
            anchorPage?.prevKey?.plus(1) ?: anchorPage?.nextKey?.minus(1)
        }
    }

    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, BaseMediaViewItem> {
        // A null key on the first load means page 0; key 3 with a load size of 100 reads items
        // from offset 300.
        val next = params.key ?: 0
        val data = loader.findThumbnailList(
            context,
            checker,
            bucket?.bucketId, params.loadSize, next * params.loadSize
        )

        // Custom headers are only prepended to the first page
        val lists = if (next.isNullOrZero()) {
            customHeaders + data
        } else {
            data
        }

        // The previous key is always null, so pages never load backwards; the next key becomes
        // null when the loader returns no media, even if headers were added to that page.
        return LoadResult.Page(
            lists, null,
            if (data.isEmpty()) null else next + 1
        )
    }
}
