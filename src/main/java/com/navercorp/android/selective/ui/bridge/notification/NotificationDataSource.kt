/*
 * Pages the broadcaster owner's notification list from LiveSdkManager, using the server's next
 * cursor string as the page key. A null key marks a first-page load. A first-page load sets
 * refreshState to true before the request and false afterwards, on success or failure. The first
 * non-empty page gets a blank NotificationResult inserted at index 0.
 */
package com.navercorp.android.selective.ui.bridge.notification

import androidx.paging.PagingSource
import androidx.paging.PagingSource.LoadResult
import androidx.paging.PagingState
import com.navercorp.android.selective.common.tools.kotlin.SingleLiveEvent
import com.navercorp.android.selective.live.config.LiveSdkManager
import com.navercorp.android.selective.live.model.notification.NotificationResult

class NotificationDataSource(
  private val refreshState: SingleLiveEvent<Boolean>
) : PagingSource<String, NotificationResult>() {
  /**
   * Key of the latest load; null means first page, which drives both refreshState and the header
   * insert.
   */
  private var refreshKey: String? = null

  override fun getRefreshKey(state: PagingState<String, NotificationResult>): String? {
    // Reloading starts again from the first page.
    return null
  }

  override suspend fun load(params: LoadParams<String>): LoadResult<String, NotificationResult> {
    try {
      this.refreshKey = params.key

      refreshState.let {
        // Only switches to true once the event already holds a value, so the very first load does
        // not report a refresh.
        if (it.value != null && refreshKey == null) it.value = true
      }

      // The !! turns a null response into an exception, which the catch returns as
      // LoadResult.Error.
      val response = LiveSdkManager.requestNotificationList(
        channelId = LiveSdkManager.broadcasterOwnerId,
        count = params.loadSize.toLong(),
        next = params.key
      )!!
      val next = response.next
      val list = response.list

      // The first page starts with an empty header item
      if (refreshKey == null && list.size > 0) {
        list.add(0, NotificationResult())
      }

      refreshState.let {
        if (refreshKey == null) it.value = false
      }

      // An empty server list gives a null nextKey, which ends appending. prevKey is always null,
      // so paging only moves forward.
      return LoadResult.Page(
        data = list,
        prevKey = null,
        nextKey = if (response.list.isEmpty()) null else next
      )
    } catch (e: Exception) {
      refreshState.let {
        if (refreshKey == null) it.value = false
      }
      return LoadResult.Error(e)
    }
  }
}
