/*
 * Declares the Retrofit endpoints that fetch a component content list for a live broadcast or a
 * short clip, each keyed by an id path segment plus category query parameters.
 */
package com.navercorp.android.selective.livecommerceviewer.data.common.api.contents

import com.navercorp.android.selective.livecommerceviewer.data.common.model.contents.ShoppingLiveViewerComponentListResult
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

interface ShoppingLiveViewerContentsApi {

    /**
     * The liveId argument fills the broadcastId path segment, and the response is converted to
     * ShoppingLiveViewerComponentListResult.
     */
    @GET("v2/components/broadcast/{broadcastId}/contents")
    suspend fun requestLiveContents(
        @Path("broadcastId") liveId: Long,
        @Query("category.id") categoryId: String,
        @Query("category.primary") isPrimary: Boolean
    ): ShoppingLiveViewerComponentListResult

    @GET("v2/components/shortclip/{shortclipId}/contents")
    suspend fun requestShortClipContents(
        @Path("shortclipId") shortClipId: Long,
        @Query("category.id") categoryId: String,
        @Query("category.primary") isPrimary: Boolean
    ): ShoppingLiveViewerComponentListResult

}
