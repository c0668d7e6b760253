/*
 * Declares device push registration and push settings as RxJava Retrofit functions, built by
 * LiveRetrofit.pushApi. A device is addressed by deviceType and deviceId in the path.
 */
package com.navercorp.android.selective.live.retrofit.live.api

import com.navercorp.android.selective.live.model.push.PushConfigResult
import io.reactivex.Completable
import io.reactivex.Flowable
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query
import java.util.ArrayList

/**
 * For Push notification
 *
 */
interface PushApi {
    /**
     * This is the only call here that also sends broadcastOwnerId, in the query. Completable
     * reports only completion or error.
     */
    @PUT("v1/broadcast-owner/devices/{deviceType}/{deviceId}")
    fun requestPutPushInfo(@Path("deviceType") deviceType: String, @Path("deviceId") deviceId: String, @Query("broadcastOwnerId") broadcastOwnerId: Long): Completable

    /**
     * Removal needs only the two path values.
     */
    @DELETE("v1/broadcast-owner/devices/{deviceType}/{deviceId}")
    fun requestDeletePushInfo(@Path("deviceType") deviceType: String, @Path("deviceId") deviceId: String): Completable

    /**
     * The owner id goes in the path here. The JSON array is decoded into a java.util.ArrayList and
     * emitted once.
     */
    @GET("v2/owners/{broadcastOwnerId}/push-configs")
    fun requestPushConfigList(@Path("broadcastOwnerId") broadcastOwnerId: Long): Flowable<ArrayList<PushConfigResult>>
}
