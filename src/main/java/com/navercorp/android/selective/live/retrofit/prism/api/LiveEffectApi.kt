/*
 * Retrofit endpoints for effect resources, with results delivered as RxJava Flowables.
 */
package com.navercorp.android.selective.live.retrofit.prism.api

import com.navercorp.android.selective.live.model.live.effect.LiveEffectCategoryResult

import io.reactivex.Flowable

import okhttp3.ResponseBody

import retrofit2.http.GET
import retrofit2.http.Url

interface LiveEffectApi {
    @GET("resource/v3/latest/categories")
    fun requestLatestResourceCategory(): Flowable<List<LiveEffectCategoryResult>>

    @GET
    fun requestResourceList(@Url url: String?): Flowable<ResponseBody>
}
