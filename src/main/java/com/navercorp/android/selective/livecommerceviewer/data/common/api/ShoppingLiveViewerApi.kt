/*
 * Retrofit API that downloads a raw file body from any absolute URL.
 */
package com.navercorp.android.selective.livecommerceviewer.data.common.api

import io.reactivex.Single

import okhttp3.ResponseBody

import retrofit2.http.GET
import retrofit2.http.Url

interface ShoppingLiveViewerApi {

    @GET
    fun getFile(@Url fileUrl: String): Single<ResponseBody>
}
