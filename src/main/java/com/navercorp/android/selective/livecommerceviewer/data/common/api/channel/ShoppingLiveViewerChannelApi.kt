/*
 * Retrofit coroutine API for a seller channel's page. It covers the channel profile, lists of
 * lives, short clips, products and collaboration content, product max discounts, channel banner
 * messages and subscriber count. The list endpoints page through results with a cursor: each takes
 * a nullable next value and a page size.
 */
package com.navercorp.android.selective.livecommerceviewer.data.common.api.channel

import com.navercorp.android.selective.livecommerceviewer.data.common.model.channel.ShoppingLiveViewerChannelInfoResult
import com.navercorp.android.selective.livecommerceviewer.data.common.model.channel.ShoppingLiveViewerChannelItemListResult
import com.navercorp.android.selective.livecommerceviewer.data.common.model.channel.ShoppingLiveViewerChannelMessageResult
import com.navercorp.android.selective.livecommerceviewer.data.common.model.channel.ShoppingLiveViewerChannelProductResult
import com.navercorp.android.selective.livecommerceviewer.data.common.model.channel.ShoppingLiveViewerChannelSubscriberCountResult
import com.navercorp.android.selective.livecommerceviewer.data.common.model.contents.ShoppingLiveViewerRecommendExhibitionLiveResult
import com.navercorp.android.selective.livecommerceviewer.data.common.model.contents.ShoppingLiveViewerRecommendExhibitionShortClipResult
import com.navercorp.android.selective.livecommerceviewer.data.common.model.product.ShoppingLiveProductMaxDiscountListResult

import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Every method suspends and returns the parsed body directly. HTTP or parsing failures surface as
 * exceptions to the caller, not as wrapped results.
 */
interface ShoppingLiveViewerChannelApi {

    @GET("v1/components/channels/{channelId}/profile")
    suspend fun requestChannelInfo(
        @Path("channelId") channelId: Long,
    ): ShoppingLiveViewerChannelInfoResult

    /**
     * Pass next as null for the first page. Retrofit leaves out null query values, so only
     * sortType and size are sent.
     */
    @GET("v1/components/channels/{channelId}/broadcasts")
    suspend fun requestLives(
        @Path("channelId") channelId: Long,
        @Query("sortType") sortType: String,
        @Query("next") next: String?,
        @Query("size") size: Int,
    ): ShoppingLiveViewerChannelItemListResult<ShoppingLiveViewerRecommendExhibitionLiveResult>

    /**
     * Same paging as requestLives, but it returns short clips for the channel.
     */
    @GET("v1/components/channels/{channelId}/shortclips")
    suspend fun requestShortClips(
        @Path("channelId") channelId: Long,
        @Query("sortType") sortType: String,
        @Query("next") next: String?,
        @Query("size") size: Int,
    ): ShoppingLiveViewerChannelItemListResult<ShoppingLiveViewerRecommendExhibitionShortClipResult>

    /**
     * Unlike the live and clip lists, products take no sortType. Only the cursor and size shape
     * the page.
     */
    @GET("v1/components/channels/{channelId}/products")
    suspend fun requestProducts(
        @Path("channelId") channelId: Long,
        @Query("next") next: String?,
        @Query("size") size: Int,
    ): ShoppingLiveViewerChannelItemListResult<ShoppingLiveViewerChannelProductResult>

    /**
     * Paged list of collaboration broadcasts. It is sorted like requestLives and returns the same
     * live result type.
     */
    @GET("v1/components/channels/{channelId}/collabo-broadcasts")
    suspend fun requestCollaborationLives(
        @Path("channelId") channelId: Long,
        @Query("sortType") sortType: String,
        @Query("next") next: String?,
        @Query("size") size: Int,
    ): ShoppingLiveViewerChannelItemListResult<ShoppingLiveViewerRecommendExhibitionLiveResult>

    /**
     * Collaboration short clips take no sortType, unlike the channel's own short clips.
     */
    @GET("v1/components/channels/{channelId}/collabo-shortclips")
    suspend fun requestCollaborationShortClips(
        @Path("channelId") channelId: Long,
        @Query("next") next: String?,
        @Query("size") size: Int,
    ): ShoppingLiveViewerChannelItemListResult<ShoppingLiveViewerRecommendExhibitionShortClipResult>

    /**
     * Retrofit expands the list into one productNos parameter per entry. For example, [1, 2]
     * becomes productNos=1&productNos=2.
     */
    @GET("v1/shopping-products/discount")
    suspend fun requestProductMaxDiscount(
        @Query("productNos") productNos: List<Long>,
    ): ShoppingLiveProductMaxDiscountListResult

    /**
     * Returns a plain list of banner messages, not a paged wrapper. It takes no cursor or size.
     */
    @GET("v1/components/channels/{channelId}/banners/multi")
    suspend fun requestChannelMessages(
        @Path("channelId") channelId: Long,
    ): List<ShoppingLiveViewerChannelMessageResult>

    /**
     * The path here uses ownerId, not channelId, and the endpoint sits outside the components
     * prefix that the other calls use.
     */
    @GET("v1/channels/{ownerId}/subscriber-count")
    suspend fun requestChannelSubscriberCount(
        @Path("ownerId") ownerId: Long,
    ): ShoppingLiveViewerChannelSubscriberCountResult
}
