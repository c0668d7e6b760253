/*
 * Declares a GET call to a file URL given per request, returning the raw response body.
 */
package com.navercorp.android.selective.common.retrofit.api

import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Url

interface DownloadApi {
    @GET
    fun getFile(@Url fileUrl: String): Call<ResponseBody>
}
