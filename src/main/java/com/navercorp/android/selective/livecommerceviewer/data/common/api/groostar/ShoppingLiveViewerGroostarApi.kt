/*
 * Declares one POST endpoint that sends a recommend log request body and returns no result.
 */
package com.navercorp.android.selective.livecommerceviewer.data.common.api.groostar

import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.POST

internal interface ShoppingLiveViewerGroostarApi {

    @POST("log/recommend")
    suspend fun requestRecommendLog(@Body requestBody: RequestBody)

}
