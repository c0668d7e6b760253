/*
 * Declares the owner push-config endpoints: reading the setting for one notification type as a
 * Flowable, and switching it on or off.
 */
package com.navercorp.android.selective.retrofit.api.selective

import com.navercorp.android.selective.live.model.push.PushConfigResult

import io.reactivex.Completable
import io.reactivex.Flowable

import retrofit2.http.GET
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

internal interface OwnerApi {

    /**
     * Reads use the v2 path while updates use v1; both carry the owner id and notification type as
     * path segments.
     */
    @GET("v2/owners/{broadcastOwnerId}/push-configs/{notificationType}")
    fun requestPushConfig(
        @Path("broadcastOwnerId") broadcastOwnerId: Long,
        @Path("notificationType") notificationType: String,
    ): Flowable<PushConfigResult>

    /**
     * The new state is sent as a query flag, for example push=false, with no request body.
     */
    @PUT("v1/owners/{broadcastOwnerId}/push-configs/{notificationType}")
    fun requestUpdatePushConfig(
        @Path("broadcastOwnerId") broadcastOwnerId: Long,
        @Path("notificationType") notificationType: String,
        @Query("push") push: Boolean,
    ): Completable
}
