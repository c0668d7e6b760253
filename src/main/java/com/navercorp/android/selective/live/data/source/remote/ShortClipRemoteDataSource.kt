/*
 * Remote data source for short clips in which each method hands its arguments unchanged to a
 * Retrofit API. Most calls go through shortClipApi, but category lookup and editor authorisation
 * go through getLiveApi(). Category lookup returns an Rx Single, and the other calls are suspend
 * functions that return the API's decoded response.
 */
package com.navercorp.android.selective.live.data.source.remote

import com.google.gson.JsonArray
import com.navercorp.android.selective.live.data.source.ShortClipDataSource
import com.navercorp.android.selective.live.model.BooleanResult
import com.navercorp.android.selective.live.model.bridge.ShortFormEditorAuthResult
import com.navercorp.android.selective.live.model.live.shortclip.RepresentProductImageResult
import com.navercorp.android.selective.live.model.live.shortclip.ShortClipCategoryListResult
import com.navercorp.android.selective.live.model.live.shortclip.ShortClipCreateRequest
import com.navercorp.android.selective.live.model.live.shortclip.ShortClipUpdateRequest
import com.navercorp.android.selective.live.retrofit.live.LiveRetrofit
import io.reactivex.Single

class ShortClipRemoteDataSource : ShortClipDataSource {

    /**
     * The API call's return value is not used, so the caller sees only whether the call completes
     * or throws.
     */
    override suspend fun create(
        shortClipCreateRequest: ShortClipCreateRequest
    ) {
        LiveRetrofit.shortClipApi.requestCreateShortClip(
            shortClipCreateRequest
        )
    }

    /**
     * The response is a map from string keys to raw Gson JSON arrays, which this method passes on
     * without parsing.
     */
    override fun requestCategoryInfoList(channelProductNos: Long): Single<Map<String, JsonArray>> =
        LiveRetrofit.getLiveApi().requestCategoryInfoList(channelProductNos)

    override suspend fun requestDisplayCategoryWhenModify(
        shortclipId: Long
    ): ShortClipCategoryListResult = LiveRetrofit.shortClipApi.requestDisplayCategoryWhenModify(
        shortclipId
    )

    /**
     * A null excludedShortClipId is passed on as is, and expectedNotifyAt goes to the API as an
     * unparsed string.
     */
    override suspend fun requestNotificationAvailable(
        excludedShortClipId: Long?,
        expectedNotifyAt: String
    ): BooleanResult = LiveRetrofit.shortClipApi.requestNotificationAvailable(
        excludedShortClipId,
        expectedNotifyAt
    )

    /**
     * This suspend call goes through getLiveApi() rather than shortClipApi, even though it is a
     * short-clip operation.
     */
    override suspend fun requestShortformEditorAuth(): ShortFormEditorAuthResult =
        LiveRetrofit.getLiveApi().requestShortformEditorAuth()

    /**
     * channelProductNo may be null, and it is passed to the API unchanged.
     */
    override suspend fun syncRepresentProductImage(
        channelProductNo: Long?
    ): RepresentProductImageResult = LiveRetrofit.shortClipApi.syncRepresentProductImage(
        channelProductNo
    )

    /**
     * As with create, the API's return value is not used, so only completion or an exception
     * reaches the caller.
     */
    override suspend fun update(
        shortClipId: Long,
        shortClipUpdateRequest: ShortClipUpdateRequest
    ) {
        LiveRetrofit.shortClipApi.requestUpdateShortClip(
            shortClipId,
            shortClipUpdateRequest
        )
    }
}
