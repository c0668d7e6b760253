/*
 * Declares the data operations for short clips: checking whether a notification time is available,
 * obtaining short-form editor authorization, creating and updating clips, and loading categories
 * and a representative product image. Every member except requestCategoryInfoList is a suspend
 * function, so it must be called from a coroutine; that one member returns an RxJava Single
 * instead.
 */
package com.navercorp.android.selective.live.data.source

import com.google.gson.JsonArray
import com.navercorp.android.selective.live.model.BooleanResult
import com.navercorp.android.selective.live.model.bridge.ShortFormEditorAuthResult
import com.navercorp.android.selective.live.model.live.shortclip.RepresentProductImageResult
import com.navercorp.android.selective.live.model.live.shortclip.ShortClipCategoryListResult
import com.navercorp.android.selective.live.model.live.shortclip.ShortClipCreateRequest
import com.navercorp.android.selective.live.model.live.shortclip.ShortClipUpdateRequest
import io.reactivex.Single

interface ShortClipDataSource {
    /**
     * excludedShortClipId defaults to null, so a caller may pass only expectedNotifyAt.
     */
    suspend fun requestNotificationAvailable(
        excludedShortClipId: Long? = null,
        expectedNotifyAt: String,
    ): BooleanResult

    suspend fun requestShortformEditorAuth(): ShortFormEditorAuthResult

    suspend fun create(shortClipCreateRequest: ShortClipCreateRequest)

    suspend fun update(
        shortClipId: Long,
        shortClipUpdateRequest: ShortClipUpdateRequest,
    )

    suspend fun requestDisplayCategoryWhenModify(
        shortclipId: Long
    ): ShortClipCategoryListResult

    suspend fun syncRepresentProductImage(
        channelProductNo: Long?
    ): RepresentProductImageResult

    /**
     * Unlike the other members this is not suspending, and returns Single of String-keyed JsonArray
     * maps.
     */
    fun requestCategoryInfoList(
        channelProductNos: Long
    ): Single<Map<String, JsonArray>>
}
