/*
 * Exposes channel-related server calls in two shapes: paged lists as LiveData of PagedList, and
 * single responses as cold Flows. Each paged method hands a paging source factory a lambda that
 * calls channelApi with a cursor and page size, then wraps the factory with the shared config from
 * createPagedListConfig. Each Flow method calls the API only when collected and emits that one
 * response, so an exception thrown by the call reaches the collector. The class keeps no state of
 * its own, and every request goes through ShoppingLiveViewerSandBoxRetrofit.channelApi.
 */
package com.navercorp.android.selective.livecommerceviewer.data.common.api.channel

import androidx.lifecycle.LiveData
import androidx.paging.PagedList
import androidx.paging.toLiveData
import com.navercorp.android.selective.livecommerceviewer.data.common.api.sandbox.ShoppingLiveViewerSandBoxRetrofit
import com.navercorp.android.selective.livecommerceviewer.data.common.model.channel.ShoppingLiveViewerChannelInfoResult
import com.navercorp.android.selective.livecommerceviewer.data.common.model.channel.ShoppingLiveViewerChannelMessageResult
import com.navercorp.android.selective.livecommerceviewer.data.common.model.channel.ShoppingLiveViewerChannelProductResult
import com.navercorp.android.selective.livecommerceviewer.data.common.model.channel.ShoppingLiveViewerChannelSubscriberCountResult
import com.navercorp.android.selective.livecommerceviewer.data.common.model.contents.ShoppingLiveViewerRecommendExhibitionLiveResult
import com.navercorp.android.selective.livecommerceviewer.data.common.model.contents.ShoppingLiveViewerRecommendExhibitionShortClipResult
import com.navercorp.android.selective.livecommerceviewer.data.common.model.product.ShoppingLiveProductMaxDiscountListResult
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

/**
 * 채널 관련 API 모음.
 */
internal class ShoppingLiveViewerChannelRepository {

    /**
     * 채널의 콜라보 라이브 List를 요청한다.
     */
    internal fun requestCollaborationLives(
        info: ShoppingLiveViewerChannelLivePagingSourceInfo
    ): LiveData<PagedList<ShoppingLiveViewerRecommendExhibitionLiveResult>> {

        // The paging source supplies cursor and pageSize on each load, while channelId and
        // sortType are read from the info captured here, so showing a different sort order needs a
        // new call to this method.
        val sourceFactory = ShoppingLiveViewerChannelLivePagingSourceFactory(
            info = info,
            requestApi = { cursor, pageSize ->
                ShoppingLiveViewerSandBoxRetrofit.channelApi.requestCollaborationLives(
                    channelId = info.channelId,
                    sortType = info.sortType,
                    next = cursor,
                    size = pageSize,
                )
            },
            apiString = "v1/components/channels/{channelId}/collabo-broadcasts"
        )

        // toLiveData produces a new PagedList whenever the factory's current data source is
        // invalidated, so observers always receive a fresh list after a refresh.
        return sourceFactory.toLiveData(config = createPagedListConfig())
    }

    /**
     * 채널의 라이브 상품 List를 요청한다.
     */
    internal fun requestChannelProducts(
        info: ShoppingLiveViewerChannelProductPagingSourceInfo
    ) : LiveData<PagedList<ShoppingLiveViewerChannelProductResult>> {
        // Unlike the other paged methods, no request lambda or endpoint string is passed here, so
        // how product pages are fetched is decided inside this factory.
        val sourceFactory = ShoppingLiveViewerChannelProductPagingSourceFactory(info = info)
        return sourceFactory.toLiveData(config = createPagedListConfig())
    }


    /**
     * 채널의 정보를 요청한다.
     */
    suspend fun requestChannelInfo(
        channelId: Long
    ): Flow<ShoppingLiveViewerChannelInfoResult> = flow {
        // The flow is cold, so each collect sends a new request, and collecting it twice calls the
        // server twice.
        emit(
            ShoppingLiveViewerSandBoxRetrofit.channelApi.requestChannelInfo(channelId = channelId)
        )
    }

    /**
     * 상품들의 최대 할인 정보를 요청한다.
     */
    suspend fun requestProductMaxDiscount(
        productNos: List<@JvmSuppressWildcards Long>
    ): Flow<ShoppingLiveProductMaxDiscountListResult> = flow {
        // All product numbers go out in one request exactly as given, with no splitting, sorting
        // or removal of duplicates here.
        emit(
            ShoppingLiveViewerSandBoxRetrofit.channelApi.requestProductMaxDiscount(
                productNos = productNos
            )
        )
    }

    /**
     * 콜라보 클립 호출
     */
    internal fun requestCollaborationShortClips(
        info: ShoppingLiveViewerChannelLivePagingSourceInfo,
    ): LiveData<PagedList<ShoppingLiveViewerRecommendExhibitionShortClipResult>> {
        // Unlike requestShortClips and requestCollaborationLives, no sortType is forwarded, so
        // info.sortType has no effect on this request.
        val sourceFactory = ShoppingLiveViewerChannelLivePagingSourceFactory(
            info = info,
            requestApi = { cursor, pageSize ->
                ShoppingLiveViewerSandBoxRetrofit.channelApi.requestCollaborationShortClips(
                    channelId = info.channelId,
                    next = cursor,
                    size = pageSize,
                )
            },
            apiString = "v1/components/channels/{channelId}/collabo-shortclips"
        )

        // Uses the same page size and placeholder setting as every other paged list in this class.
        return sourceFactory.toLiveData(config = createPagedListConfig())
    }

    /**
     * 채널의 메시지 List를 요청한다.
     */
    suspend fun requestChannelMessages(
        channelId: Long
    ): Flow<List<ShoppingLiveViewerChannelMessageResult>> = flow {
        // The whole message list arrives as a single emission rather than page by page.
        emit(ShoppingLiveViewerSandBoxRetrofit.channelApi.requestChannelMessages(channelId = channelId))
    }

    /**
     * 채널의 라이브 List를 요청한다.
     */
    internal fun requestLives(
        info: ShoppingLiveViewerChannelLivePagingSourceInfo
    ): LiveData<PagedList<ShoppingLiveViewerRecommendExhibitionLiveResult>> {

        val sourceFactory = ShoppingLiveViewerChannelLivePagingSourceFactory(
            info = info,
            requestApi = { cursor, pageSize ->
                ShoppingLiveViewerSandBoxRetrofit.channelApi.requestLives(
                    channelId = info.channelId,
                    sortType = info.sortType,
                    next = cursor,
                    size = pageSize,
                )
            },
            apiString = "v1/components/channels/{channelId}/broadcasts"
        )

        return sourceFactory.toLiveData(config = createPagedListConfig())
    }


    /**
     * 채널의 팔로워 수를 요청한다.
     */
    suspend fun requestChannelSubscriberCount(
        channelId: Long
    ): Flow<ShoppingLiveViewerChannelSubscriberCountResult> = flow {
        // The channel id is sent as the ownerId parameter of the subscriber count call.
        emit(ShoppingLiveViewerSandBoxRetrofit.channelApi.requestChannelSubscriberCount(ownerId = channelId))
    }

    /**
     * 채널의 쇼트클립 List를 요청한다.
     */
    internal fun requestShortClips(
        info: ShoppingLiveViewerChannelLivePagingSourceInfo
    ): LiveData<PagedList<ShoppingLiveViewerRecommendExhibitionShortClipResult>> {

        // Same flow as requestLives, but it calls the short clip endpoint and produces short clip
        // results.
        val sourceFactory = ShoppingLiveViewerChannelLivePagingSourceFactory(
            info = info,
            requestApi = { cursor, pageSize ->
                ShoppingLiveViewerSandBoxRetrofit.channelApi.requestShortClips(
                    channelId = info.channelId,
                    sortType = info.sortType,
                    next = cursor,
                    size = pageSize,
                )
            },
            apiString = "v1/components/channels/{channelId}/shortclips"
        )

        return sourceFactory.toLiveData(config = createPagedListConfig())
    }

    /**
     * 페이징 공통 설정을 반환한다.
     */
    private fun createPagedListConfig(): PagedList.Config {
        // With a page size of 10, PagedList.Config defaults give an initial load of 30 items
        // (three pages) and a prefetch distance of 10. Disabling placeholders means the list size
        // equals the number of items loaded so far, and items are appended as pages arrive.
        return PagedList.Config
            .Builder()
            .setPageSize(PAGED_LIST_PAGE_SIZE)
            .setEnablePlaceholders(false)
            .build()
    }

    /**
     * The page size is internal rather than private, so other code in the module can use the same
     * value as the paging config.
     */
    companion object {
        /** 페이지 사이즈 */
        internal const val PAGED_LIST_PAGE_SIZE = 10
    }

}
