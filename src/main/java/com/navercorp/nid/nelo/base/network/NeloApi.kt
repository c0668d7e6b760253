package com.navercorp.nid.nelo.base.network

import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * The log collector.
 */
interface NeloApi {
    @POST("_store")
    suspend fun send(@Body log: Map<String, String>): Response<ResponseBody>
}
