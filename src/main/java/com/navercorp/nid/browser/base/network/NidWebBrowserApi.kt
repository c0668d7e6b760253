/*
 * Retrofit interface that fetches the login result with a suspending GET whose query comes wholly
 * from a map.
 */
package com.navercorp.nid.browser.base.network

import com.navercorp.nid.browser.data.remote.model.NidWebBrowserOAuthResponse

import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.QueryMap

/**
 * 로그인 결과 조회 API
 */
internal interface NidWebBrowserApi {
    /**
     * The raw Response keeps the status and headers available.
     */
    @Headers("Content-Type: application/json")
    @GET("/naver.oauth")
    suspend fun getLoginResult(
        @QueryMap parameters: Map<String, String>
    ): Response<NidWebBrowserOAuthResponse>
}
