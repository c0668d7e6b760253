/*
 * Declares Retrofit endpoints for member data: checking and resetting whether a nickname was
 * updated, bridge channel info and contents counts, member lookup, and validating and updating a
 * profile. Return styles differ by call: RxJava Single or Completable, suspend functions, and one
 * plain return type.
 */
package com.navercorp.android.selective.retrofit.api.selective

import com.navercorp.android.selective.live.model.bridge.ChannelInfoResult
import com.navercorp.android.selective.live.model.bridge.ContentsCountResult
import com.navercorp.android.selective.nmodel.my.ChannelProfile
import com.navercorp.android.selective.nmodel.my.ChannelResult
import com.navercorp.android.selective.nmodel.my.CheckChannelNameUpdated
import com.navercorp.android.selective.nmodel.my.MemberUpdate
import com.navercorp.android.selective.nmodel.my.MemberValidationCheckResult
import com.navercorp.android.selective.nmodel.my.MyProfile

import io.reactivex.Completable
import io.reactivex.Single

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.PUT
import retrofit2.http.Query

interface MemberApi {

    @GET("v1/members/is-updated-nickname")
    fun isChannelNameUpdated(
        @Query("memberId") memberId: Long
    ): Single<CheckChannelNameUpdated>

    /**
     * The reset is a GET that returns Completable, so callers see only success or failure and
     * never a body.
     */
    @GET("v1/members/is-updated-nickname/reset")
    fun resetChannelNameUpdated(
        @Query("memberId") memberId: Long
    ): Completable

    // Bridge API
    @GET("v1/bridge/channel-info")
    fun requestChannelInfo(): ChannelInfoResult

    /**
     * The suspend result is declared nullable, so callers have to handle a missing body.
     */
    @GET("v1/bridge/contents-count")
    suspend fun requestContentsCount(): ContentsCountResult?

    @GET("v1/members")
    fun getChannelInfo(@Query("memberId") memberId: Long): Single<ChannelResult>

    /**
     * Validation is a PUT separate from updateProfile and returns a check result rather than a
     * saved profile.
     */
    @PUT("v1/members/is-valid-for-update")
    fun checkProfileValidation(
        @Body body: ChannelProfile
    ): Single<MemberValidationCheckResult>

    @PUT("v1/members")
    fun updateProfile(
        @Body body: MemberUpdate
    ): Single<MyProfile>
}
