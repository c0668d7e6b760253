/*
 * Wraps the short clip API calls used when choosing clips: connecting a clip to a broadcast,
 * disconnecting it, loading a clip's details, and paging through the clips already connected to a
 * broadcast. The suspend calls run on Dispatchers.IO and return failures as a Result. The Rx calls
 * return a Single or Completable for the caller to subscribe to. The connected-list paging keeps
 * its position in three mutable fields. A first request resets them, and a successful response
 * advances them. The load-more check reads the same fields to decide when to fetch the next API
 * page.
 */
package com.navercorp.android.selective.live.ui.live.shortclip.shortclipselect

import com.navercorp.android.selective.common.data.source.Result
import com.navercorp.android.selective.common.data.source.suspendRunCatching
import com.navercorp.android.selective.common.tools.extension.request
import com.navercorp.android.selective.common.ui.enums.RequestType
import com.navercorp.android.selective.live.model.live.shortclip.ConnectedShortClipListResult
import com.navercorp.android.selective.live.model.live.shortclip.ShortClipDetailResult
import com.navercorp.android.selective.live.retrofit.live.LiveRetrofit
import io.reactivex.Completable
import io.reactivex.Single
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.rx2.await
import kotlinx.coroutines.withContext

class ShortClipSelectListRepository {
    companion object {
        /**
         * Each API page holds 18 items. The UI groups them 3 per page, so each API page fills 6 UI
         * pages.
         */
        const val CONNECTED_SHORT_CLIP_API_REQUEST_PAGE_SIZE = 18
        const val CONNECTED_SHORT_CLIP_PAGE_ITEM_SIZE = 3
    }

    /**
     * These fields change only when a returned Single succeeds, so a Single that is never
     * subscribed to leaves them unchanged.
     */
    private var nextPage = 1
    private var currentPage = 1
    private var hasNextPage = true

    suspend fun requestConnectShortClip(shortclipId: Long, broadcastId: Long): Result<Unit> =
        withContext(Dispatchers.IO) {
            suspendRunCatching {
                LiveRetrofit.shortClipApi.requestConnectShortClip(
                        shortclipId, broadcastId
                    )
                .request().await()
            }
        }

    fun requestConnectedShortClipPageInfoList(
        requestType: RequestType,
        broadcastId: Long,
    ): Single<ConnectedShortClipListResult>? {
        if (requestType.isFirst) {
            hasNextPage = true
            nextPage = 1
            currentPage = 1
        }
        // A null return means no request was made, so callers must handle null as "nothing more to
        // load".
        if (!hasNextPage) {
            return null
        }

        return (
            LiveRetrofit.shortClipApi.requestConnectedShortClipList(
                broadcastId,
                nextPage,
                CONNECTED_SHORT_CLIP_API_REQUEST_PAGE_SIZE,
            ).doOnSuccess {
                // For page 2 of 3, hasNextPage becomes true, nextPage 3 and currentPage 2.
                hasNextPage = it.page < it.totalPage
                nextPage = it.page + 1
                currentPage = it.page
            }
        ).request()
    }

    fun loadMoreConnectedShortClipPageInfoListIfNeed(
        position: Int,
        broadcastId: Long,
    ): Single<ConnectedShortClipListResult>? {
        // With currentPage 2, this is 2 * 18 / 3 - 1 = 11, the zero-based index of the last UI
        // page loaded so far.
        val theLastPageItemSize =
            currentPage * CONNECTED_SHORT_CLIP_API_REQUEST_PAGE_SIZE / CONNECTED_SHORT_CLIP_PAGE_ITEM_SIZE - 1
        val atLastPageItemPosition = position == theLastPageItemSize

        return when {
            // The fetch starts only at that exact index, so skipping past it does not trigger a
            // load.
            atLastPageItemPosition && hasNextPage -> requestConnectedShortClipPageInfoList(
                RequestType.UPDATE,
                broadcastId,
            )
            else -> null
        }
    }

    /**
     * Disconnecting sends the connect call with a null broadcast id.
     */
    fun requestDisconnectShortClip(shortclipId: Long): Completable =
        LiveRetrofit.shortClipApi.requestConnectShortClip(shortclipId, null)
            .request()

    suspend fun requestShortClipInfo(shortclipId: Long): Result<ShortClipDetailResult> =
        withContext(Dispatchers.IO) {
            suspendRunCatching {
                LiveRetrofit.shortClipApi.requestShortClipSingle(shortclipId)
                    .request().await()
            }
        }
}
