/*
 * Sends log parameters as a GET query built from the map; @CheckResult warns callers who drop the
 * returned Flowable.
 */
package com.navercorp.android.selective.retrofit.api.splog

import androidx.annotation.CheckResult

import io.reactivex.Flowable

import retrofit2.http.GET
import retrofit2.http.QueryMap

interface SPLogApi {

    @GET("sp")
    @CheckResult
    fun sendSPLog(@QueryMap params: Map<String, String>): Flowable<Long>
}
